/*
 * Multiplies the given integer by defaultTreeXOffsetStep to get a Dp offset, so 3 yields three
 * steps and 0 yields zero.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import elnovia.ClosureContext
import elnovia.ui.components.tree.defaultTreeXOffsetStep

internal object TestTreeViewToTreeItemClosure : (ClosureContext, Int) -> Dp {
  override fun invoke(scope: ClosureContext, obj: Int): Dp = obj * defaultTreeXOffsetStep
}
