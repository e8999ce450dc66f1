/*
 * Ignores its Int argument and returns 0 for every input.
 */
package elnovia.ui.examples

internal object ReactivityReactivityExamplesSumCellClosure1x2x1x1 : (Int) -> Int {
  override operator fun invoke(x: Int): Int = 0
}
