/*
 * A filter used by allSnippetsAreEmpty that keeps only the intervals whose markup data is a
 * SnippetBorder.
 */
package fleet.frontend.code.snippets

import andel.intervals.Interval

import elnovia.model.components.editor.MarkupData

internal object SnippetComponentEntityAllSnippetsAreEmptyClosure : (Interval<Long, out MarkupData>) -> Boolean {
  override fun invoke(interval: Interval<Long, out MarkupData>): Boolean = interval.data is SnippetBorder
}
