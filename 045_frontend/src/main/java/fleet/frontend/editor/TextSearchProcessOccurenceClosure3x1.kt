/*
 * Wraps one matched range in a single-element interval list tagged with the scheme's search-result
 * attributes and emits that list.
 */
package fleet.frontend.editor

import andel.intervals.Interval

import fleet.util.nextLongValue

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.FlowCollector

import elnovia.model.editorScheme
import elnovia.model.components.editor.TextAttributesKey

/**
 * Emits a search result into the flow. Always returns true.
 */
internal class TextSearchProcessOccurenceClosure3x1(
  private val collector: FlowCollector<PersistentList<Interval<Long, TextAttributesKey>>>,
) : suspend (LongRange) -> Boolean {
  override suspend fun invoke(range: LongRange): Boolean {
    // Each call takes a fresh id from nextLongValue, and the interval's bounds are the range's
    // inclusive first and last offsets.
    val interval = persistentListOf(
      Interval(
        nextLongValue(),
        range.first, range.last,
        false, false,
        editorScheme.searchResults
      )
    )
    // Suspends until the downstream collector has handled the list.
    collector.emit(interval)
    return true
  }
}
