package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeType

/**
 * Only test cases are counted for the filter buttons; suites and other nodes are not.
 */
internal object TestTreeViewHeaderLeftCountsClosure1x1 : (TestNodeEntity) -> Boolean {
  override fun invoke(node: TestNodeEntity): Boolean = node.type == TestNodeType.TEST_CASE
}
