/*
 * Tree nodes where Path branches hold children and a FocusNode list, and Data leaves pair a string
 * key with any value.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.ui.core.FocusNode

sealed class TestTreeNode {

  data class Path(
    val children: List<TestTreeNode>,
    val pathAcc: List<FocusNode>
  ) : TestTreeNode()

  data class Data(
    val testDataKey: String,
    val value: Any
  ) : TestTreeNode()

}
