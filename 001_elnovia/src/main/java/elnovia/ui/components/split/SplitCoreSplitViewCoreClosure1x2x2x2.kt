/*
 * A composable slot that shows the second part of the split through SplitChildContent when the
 * flag captured at construction says so. It passes along the model, the animation flag and the
 * constraints captured with it, and emits nothing when the flag is false.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Constraints

import elnovia.ElnoviaContext

internal class SplitCoreSplitViewCoreClosure1x2x2x2(private val secondShouldBeRendered: Boolean,
                                                    private val model: SplitModel,
                                                    private val second: SplitContext.Child?,
                                                    private val isSecondAnimating: Boolean,
                                                    private val splitConstraints : Constraints)
  : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    if (secondShouldBeRendered)
      // Here second!! throws if second is null while the flag is true, so a child must be supplied
      // whenever secondShouldBeRendered is set.
      context.SplitChildContent(model, second!!, SplitPart.SECOND, isSecondAnimating, splitConstraints)
  }
}
