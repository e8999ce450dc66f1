/*
 * When invoked, this schedules an asynchronous change that recomputes the height of one
 * entity-based interline in its editor layout, and it returns true without waiting for that
 * change. Inside the change, it stops silently if the interline entity no longer exists, the
 * editor has no layout, or the interline id is missing from the markup. Otherwise it removes the
 * interline and refreshes line heights over its offsets. It then stores a rescaled height, re-adds
 * the interline and refreshes the heights again.
 */
package fleet.ai.frontend.editor

import andel.intervals.Interval
import andel.lines.LineBasedHeight
import andel.lines.updateHeights
import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.document.invalidatedHeightOffsets
import fleet.frontend.editor.allInterlines
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.layout
import fleet.kernel.plugins.PluginScope

internal class EditingUpdateInterlineHeightClosure1x1(private val pluginScope: PluginScope, private val interline: EntityBasedInterline, private val lineHeight: Float, private val heightRatio: Long) : Function0<Boolean> {
   override operator fun invoke(): Boolean {
      pluginScope.changeAsync {
         val interlineEntity = interline.entity.takeIfExists() as EditorInterlineEntity? ?: return@changeAsync
         val interlineId: Long = interlineEntity.interlineId
         val editor = interlineEntity.editor
         val layout = editor.layout ?: return@changeAsync
         val editorMarkup = layout.editorMarkup
         val interval = editorMarkup.interlines.findById(interlineId) ?: return@changeAsync
         val invalidatedOffsets = invalidatedHeightOffsets(listOf(interval))
         val folds = editorMarkup.folds.query(invalidatedOffsets.first(), invalidatedOffsets.last())
         // The folds and invalidated offsets come once from the original interval and are reused
         // by both height passes.
         layout.removeInterline(interlineId, false)
         // This first pass measures the lines without the interline. In the write below, the
         // factor is 22 divided by lineHeight: with lineHeight 11 the factor is 2, so a
         // heightRatio of 100 is stored as 200, with any fraction dropped by toLong.
         updateHeights(layout.linesCache, editor.allInterlines, folds, invalidatedOffsets)
         // Scale the stored ratio relative to a base line height of 22
         val lineHeightRatio: Float = 22.0F / lineHeight
         set(interlineEntity, EditorInterlineEntity.lineBasedHeightAttr, LineBasedHeight((heightRatio * lineHeightRatio).toLong()))
         // The interval is re-added with the same id and bounds, so the second pass reads the
         // newly stored height.
         layout.addInterlines(listOf(Interval(interlineId, interval.from, interval.to, false, false, interline)))
         updateHeights(layout.linesCache, editor.allInterlines, folds, invalidatedOffsets)
      }
      // The result is true even if the change later exits early.
      return true
   }
}
