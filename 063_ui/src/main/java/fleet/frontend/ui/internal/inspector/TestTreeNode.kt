/*
 * Forms a closed tree type: Path nodes hold child nodes and a FocusNode list, while Data leaves
 * pair a string key with any value.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.ui.core.FocusNode

public sealed class TestTreeNode
{
    public data class Path(
      val children: List<TestTreeNode>,
      val pathAcc: List<FocusNode>,
    ) : TestTreeNode()

    public data class Data(
      val testDataKey: String,
      val value: Any,
    ) : TestTreeNode()
}
