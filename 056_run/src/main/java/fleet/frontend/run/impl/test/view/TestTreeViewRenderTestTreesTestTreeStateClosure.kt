/*
 * Supplies a new, default TreeState each time it is invoked.
 */
package fleet.frontend.run.impl.test.view

import elnovia.model.components.TreeState

internal object TestTreeViewRenderTestTreesTestTreeStateClosure : () -> TreeState {
  override fun invoke(): TreeState = TreeState()
}
