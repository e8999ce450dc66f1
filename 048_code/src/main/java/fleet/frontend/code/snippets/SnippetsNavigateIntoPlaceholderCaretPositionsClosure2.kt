/*
 * Turns a markup interval into a caret position built from its start, its start again and its end.
 * For an interval from 4 to 9 that gives (4, 4, 9).
 */
package fleet.frontend.code.snippets

import andel.editor.CaretPosition
import andel.intervals.Interval

import elnovia.model.components.editor.MarkupData

internal object SnippetsNavigateIntoPlaceholderCaretPositionsClosure2 : (Interval<Long, out MarkupData>) -> CaretPosition {
  override fun invoke(interval: Interval<Long, out MarkupData>): CaretPosition {

    return CaretPosition(interval.from, interval.from, interval.to)

  }

}
