/*
 * Resizes an editor interline from a height ratio inside a database change. It finds the
 * interline's entity, editor layout and interval, and returns without changes if any of them is
 * missing. It then removes the interline and refreshes the line-height cache. Next it writes the
 * new line-based height, adds the interline back with the same id and bounds, and refreshes the
 * cache again.
 */
package fleet.ai.frontend.editor

import andel.intervals.Interval
import andel.lines.LineBasedHeight
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.document.invalidatedHeightOffsets
import fleet.frontend.editor.allInterlines
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.layout

internal class EditingUpdateInterlineHeightClosure1x1x1(private val interline: EntityBasedInterline, private val lineHeight: Float, private val heightRatio: Long) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // If the entity has been deleted, the call does nothing.
    val entity = interline.entity.takeIfExists() ?: return
    val id = entity.interlineId
    val editor = entity.editor
    val layout = editor.layout ?: return
    val markup = layout.editorMarkup
    val interval = markup.interlines.findById(id) ?: return
    val changedHeightOffsets = invalidatedHeightOffsets(listOf(interval))
    // first() and last() throw if the list of invalidated offsets is empty.
    val folds = markup.folds.query(changedHeightOffsets.first().toLong(), changedHeightOffsets.last().toLong())
    // The old interline is removed and the cache is updated before the height attribute changes,
    // so the cache drops the old height.
    layout.removeInterline(change, id, false)
    layout.linesCache.updateHeights(editor.allInterlines, folds, changedHeightOffsets)
    // we resize based on height ratio
    val lineHeightRatio = 22f / lineHeight
    change[entity, EditorInterlineEntity.LineBasedHeightAttr] = LineBasedHeight((heightRatio * lineHeightRatio).toLong())
    layout.addInterlines(change, listOf(Interval(id, interval.from, interval.to, false, false, interline)))
    layout.linesCache.updateHeights(editor.allInterlines, folds, changedHeightOffsets)
  }
}
