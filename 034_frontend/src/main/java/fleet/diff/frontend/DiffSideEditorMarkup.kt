/*
 * Holds one diff side's markup, interlines and gutter widgets as interval sets keyed by Long
 * positions. edit and append each return a new DiffSideEditorMarkup built from the per-set
 * results: edit shifts every set by a text operation, and append merges another value's intervals
 * into each matching set.
 */
package fleet.diff.frontend

import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.operation.Operation
import andel.text.Text
import elnovia.model.components.editor.MarkupData

data class DiffSideEditorMarkup(var markup: Intervals<Long, MarkupData> = Intervals.empty(), var interlines: Intervals<Long, Interline> = Intervals.empty(), var gutterWidgets: Intervals<Long, GutterWidget> = Intervals.empty()) {

  /**
   * Each of the three sets is passed the same operation, so markup, interlines and widgets stay
   * aligned with the edited text.
   */
  fun edit(before: Text, after: Text, edit: Operation): DiffSideEditorMarkup = DiffSideEditorMarkup(
    markup.edit(edit),
    interlines.edit(edit),
    gutterWidgets.edit(edit),
  )

  /**
   * Sets are merged pairwise: markup with markup, interlines with interlines, widgets with
   * widgets.
   */
  fun append(other: DiffSideEditorMarkup): DiffSideEditorMarkup = DiffSideEditorMarkup(
    markup.addIntervals(other.markup.asIterable()),
    interlines.addIntervals(other.interlines.asIterable()),
    gutterWidgets.addIntervals(other.gutterWidgets.asIterable())
  )

}
