/*
 * Takes no arguments and returns 0 on each call.
 */
package elnovia.ui.examples

internal object ReactivityReactivityExamplesSumCellReevalCountClosure1x2x1 : () -> Int {
  override operator fun invoke(): Int = 0
}
