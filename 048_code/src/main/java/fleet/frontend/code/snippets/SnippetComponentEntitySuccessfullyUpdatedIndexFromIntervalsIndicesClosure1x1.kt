/*
 * Maps an interval to its PlaceholderData, or to null for other markup, so that mapNotNull keeps
 * only the placeholders under each caret.
 */
package fleet.frontend.code.snippets

import andel.intervals.Interval

import elnovia.model.components.editor.MarkupData

internal object SnippetComponentEntitySuccessfullyUpdatedIndexFromIntervalsIndicesClosure1x1 : (Interval<Long, out MarkupData>) -> PlaceholderData? {
  override fun invoke(interval: Interval<Long, out MarkupData>): PlaceholderData? = interval.data as? PlaceholderData
}
