package fleet.frontend.editor

import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline
import andel.operation.Operation
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey

/**
 * The editor-local markup of an editor layout: interlines, inlays, postlines and folds, the line
 * periods and the slices of the document the editor shows.
 */
data class EditorMarkup(
  val interlines: Intervals<Long, Interline>,
  val inlays: Intervals<Long, Inlay>,
  val postlines: Intervals<Long, Postline>,
  val folds: Intervals<Long, Fold>,
  /** Whether [folds] were given when the editor was opened (false until a folds provider has run). */
  val foldsInitialized: Boolean,
  val visualLinePeriods: Intervals<Long, Unit>,
  val screenLinePeriods: Intervals<Long, Unit>,
  val slices: Intervals<Long, Unit> = Intervals.keepingCollapsed<Long, Unit>().empty(),
  /** Whether this editor shows the markup of the document's disabled ranges (off until the editor's folds are set up). */
  val isDisabledMarkupEnabled: Boolean = false,
  /** The markup drawn over the text the pointer hovers (hyperlinks while a modifier key is held). */
  val newMarkup: Intervals<Long, TextAttributesKey> = Intervals.empty(),
  /** The markup this editor alone draws over its text (hovered errors, links). */
  val intervals: Intervals<Long, MarkupData> = Intervals.droppingCollapsed<Long, MarkupData>().empty(),
) {
  /** The same markup with every interval moved by the document edit [operation]. */
  fun edit(operation: Operation): EditorMarkup = copy(
    interlines = interlines.edit(operation),
    inlays = inlays.edit(operation),
    postlines = postlines.edit(operation),
    folds = folds.edit(operation),
    visualLinePeriods = visualLinePeriods.edit(operation),
    screenLinePeriods = screenLinePeriods.edit(operation),
    slices = slices.edit(operation),
    newMarkup = newMarkup.edit(operation),
    intervals = intervals.edit(operation),
  )
}
