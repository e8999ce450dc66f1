/*
 * A filter for hasCaretOutsideOfPlaceholder that keeps PlaceholderData intervals, so a caret with
 * none under it counts as outside.
 */
package fleet.frontend.code.snippets

import andel.intervals.Interval

import elnovia.model.components.editor.MarkupData

internal object SnippetComponentEntityHasCaretOutsideOfPlaceholderClosure1x1 : (Interval<Long, out MarkupData>) -> Boolean {
  override fun invoke(interval: Interval<Long, out MarkupData>): Boolean = interval.data is PlaceholderData
}
