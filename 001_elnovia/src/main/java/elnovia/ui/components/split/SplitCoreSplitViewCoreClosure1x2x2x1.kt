/*
 * A composable slot that shows the first part of the split through SplitChildContent when the flag
 * captured at construction says so. It passes along the model, the animation flag and the
 * constraints captured with it, and emits nothing when the flag is false.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Constraints

import elnovia.ElnoviaContext

internal class SplitCoreSplitViewCoreClosure1x2x2x1(private val firstShouldBeRendered: Boolean,
                                                    private val model: SplitModel,
                                                    private val first: SplitContext.Child?,
                                                    private val isFirstAnimating: Boolean,
                                                    private val splitConstraints : Constraints)
  : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    if (firstShouldBeRendered)
      // Here first!! throws if first is null while the flag is true, so a child must be supplied
      // whenever firstShouldBeRendered is set.
      context.SplitChildContent(model, first!!, SplitPart.FIRST, isFirstAnimating, splitConstraints)
  }
}
