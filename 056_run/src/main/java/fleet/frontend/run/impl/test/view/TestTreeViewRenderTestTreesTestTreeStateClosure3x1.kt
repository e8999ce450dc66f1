/*
 * Ignores its input list and returns the cursor node, when not null, first, followed by the other
 * selected nodes.
 */
package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestNodeEntity

internal class TestTreeViewRenderTestTreesTestTreeStateClosure3x1(
  private val cursorNode: TestNodeEntity?,
  private val otherSelectedNodes: List<TestNodeEntity>,
) : (List<TestNodeEntity>) -> List<TestNodeEntity> {
  override fun invoke(it: List<TestNodeEntity>): List<TestNodeEntity> =
    (listOfNotNull(cursorNode) + otherSelectedNodes)
}
