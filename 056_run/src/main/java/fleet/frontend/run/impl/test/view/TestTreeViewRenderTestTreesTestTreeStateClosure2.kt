/*
 * Hands back the given TreeState as is, ignoring the closure context argument entirely.
 */
package fleet.frontend.run.impl.test.view

import elnovia.ClosureContext
import elnovia.model.components.TreeState

internal object TestTreeViewRenderTestTreesTestTreeStateClosure2 : (ClosureContext, TreeState) -> TreeState {
  override fun invoke(scope: ClosureContext, obj: TreeState): TreeState = obj
}
