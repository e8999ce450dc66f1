/*
 * Identity mapping from an integer to the same integer.
 */
package elnovia.ui.components

internal object IncrementalScrollColumnListIncrementalScrollClosure : (Int) -> Int {
  override fun invoke(i: Int): Int = i
}
