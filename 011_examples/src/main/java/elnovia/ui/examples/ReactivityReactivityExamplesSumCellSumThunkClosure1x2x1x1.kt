/*
 * Adds one to its argument, e.g. 4 gives 5; Int.MAX_VALUE wraps to Int.MIN_VALUE.
 */
package elnovia.ui.examples

internal object ReactivityReactivityExamplesSumCellSumThunkClosure1x2x1x1 : (Int) -> Int {
  override operator fun invoke(it: Int): Int = it + 1
}
