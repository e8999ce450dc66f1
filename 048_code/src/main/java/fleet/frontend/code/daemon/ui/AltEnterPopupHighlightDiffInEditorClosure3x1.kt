/*
 * Fills a new document markup entity so that it highlights the given text ranges in the current
 * editor's document as added code, on layer 200 with a fixed debug name.
 */
package fleet.frontend.code.daemon.ui

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.TextRange
import fleet.common.document.EditorEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity

internal class AltEnterPopupHighlightDiffInEditorClosure3x1(
  private val currentEditor: EditorEntity,
  private val ranges: List<TextRange>,
) : Function1<LegacyDocumentMarkupEntity, Unit> {
  override fun invoke(new: LegacyDocumentMarkupEntity) {
    // The markup is attached to the editor's document, not to the editor entity itself.
    new.document = currentEditor.document
    new.layer = 200
    new.debugName = "Refactoring"
    // One interval per range, all marked as added code
    new.intervals = Intervals.fromIntervals(ranges.mapIndexed { i, range ->
      Interval(
        i.toLong(), range, from = true, to = true, data = addedCodeMarkup
      )
    })
  }
}
