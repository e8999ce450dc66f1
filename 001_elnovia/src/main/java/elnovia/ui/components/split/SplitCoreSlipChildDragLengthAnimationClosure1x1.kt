/*
 * A predicate that returns the logical negation of its Boolean argument.
 */
package elnovia.ui.components.split

internal object SplitCoreSlipChildDragLengthAnimationClosure1x1 : (Boolean) -> Boolean {
  override fun invoke(shouldInvertDragLength: Boolean): Boolean = !shouldInvertDragLength
}
