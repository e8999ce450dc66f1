/*
 * Default overscroll policy: adds no extra height below the last row.
 */
package elnovia.ui.components

internal object ApproximatingLazyColumnApproximatingLazyColumnClosure : (Int) -> Int {
  override fun invoke(it: Int): Int = 0
}
