/*
 * Marks error intervals as hovered inside a database change. For each daemon entity of the
 * editor's document, every tooltip entry with a Long interval id is looked up in that daemon's
 * intervals. A copy of each match, with a fresh id and the scheme's hovered-error markup, is added
 * to the editor layout's markup. Entries whose id is not a Long, or is not found, are skipped.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookup

import fleet.common.document.EditorEntity
import fleet.frontend.code.documentation.DaemonTooltipData
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.getLayout
import fleet.util.incrementAndGet

import elnovia.model.components.editor.MarkupData
import elnovia.model.getEditorScheme

internal class DaemonActionsTryShowErrorHoverMarkupClosure2(private val editor: EditorEntity,
                                                           private val errorMarkup: List<DaemonTooltipData>): (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    lookup(DocumentDaemonEntity::document, editor.document).forEach { daemons ->
          errorMarkup.forEachIndexed { idx, error ->
            (error.intervalId as? Long)?.let { id ->
              daemons.intervals?.findById(id)?.let { interval ->
                // add a hovered-error copy of the error's interval to the editor markup
                val hoveredInterval = getLayout(editor)
                  ?.editorMarkup
                  ?.intervals
                  ?.addIntervals(listOf(interval.copy(id = EditorLayoutEntity.nextId.incrementAndGet(),
                                                     value = getEditorScheme().hoveredError)) as List<Interval<Long, MarkupData>>)
                // A missing layout gives null here, and that error is skipped.
                if (hoveredInterval != null) {
                  if (getLayout(editor) != null)
                    // Each match replaces the layout markup in turn, so later errors add to the
                    // intervals already placed for earlier ones.
                    getLayout(editor)?.editorMarkup = getLayout(editor)!!.editorMarkup.copy(intervals = hoveredInterval)
                }
              }
            }
        }
      }
    }
}
