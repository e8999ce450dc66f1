/*
 * Combines an accumulated interval list with a new one by appending the new elements.
 */
package fleet.frontend.editor

import andel.intervals.Interval

import kotlinx.collections.immutable.PersistentList

import elnovia.model.components.editor.TextAttributesKey

internal object TextSearchProcessOccurenceClosure4 : (PersistentList<Interval<Long, TextAttributesKey>>, PersistentList<Interval<Long, TextAttributesKey>>) -> PersistentList<Interval<Long, TextAttributesKey>> {
  /**
   * addAll returns a new persistent list and leaves acc as it was; acc's elements come first and
   * duplicates are kept.
   */
  override fun invoke(acc: PersistentList<Interval<Long, TextAttributesKey>>, value: PersistentList<Interval<Long, TextAttributesKey>>): PersistentList<Interval<Long, TextAttributesKey>> =
    acc.addAll(value)
}
