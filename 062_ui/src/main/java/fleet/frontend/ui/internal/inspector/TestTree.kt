/*
 * Converts a FocusNode hierarchy into a tree of TestTreeNode values and shows it as a tree view in
 * a "Test Tree" tab. Transparent children carrying a TestDataKey become Data leaves under a Path
 * node for their parent, while focus nodes with no such children are dropped and their
 * descendants' results are passed up to the nearest kept ancestor. The tab builds the model inside
 * memo and shows only the first node the conversion returns.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.theme.TestDataKey

import elnovia.memo
import elnovia.remember
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.FocusNode

/**
 * acc is the ancestor chain; each call passes acc plus the current node, so a Target or
 * Transparent Path includes itself but the Root Path does not, and any other node kind yields
 * nothing.
 */
private fun FocusNode.toTestTreeNode(acc: List<FocusNode> = emptyList()): List<TestTreeNode> = when (val node = this) {
  is FocusNode.Root -> listOf(TestTreeNode.Path(node.children.map { it.toTestTreeNode(acc + node) }.flatten(), acc))
  is FocusNode.Transparent, is FocusNode.Target ->
    if (node.hasTestDataAmongChildren()) {
      // Data leaves are placed before the converted focus children, each group keeping its
      // original order.
      val (testDataNodes, focusChildren) = node.children.partition { it.isTestDataNode() }
      val children =
        testDataNodes.map { (it as FocusNode.Transparent).extractTestData() } + focusChildren.map { it.toTestTreeNode(acc + node) }.flatten()
      listOf(TestTreeNode.Path(children, acc + node))
    }
    else {
      node.children.map { it.toTestTreeNode(acc + node) }.flatten()
    }
  else -> emptyList()
}

private fun FocusNode.hasTestDataAmongChildren() = children.any { it.isTestDataNode() }

/**
 * A node counts as test data only when it is Transparent and some meta key is a TestDataKey.
 */
private fun FocusNode.isTestDataNode() = this is FocusNode.Transparent && meta.asMap().keys.any { it is TestDataKey<*> }

@Suppress("unchecked_cast")
private fun FocusNode.Transparent.extractTestData(): TestTreeNode.Data {
  // Key and value come from the first meta entry; the non-null assertion below throws on a null
  // value.
  val (k, v) = meta.asMap().entries.first()
  return (k as TestDataKey<out Any>).let { key ->
    TestTreeNode.Data(key.id, v!!)
  }
}

/**
 * Only Path nodes are expandable, and a Path auto-expands only when it has children.
 */
internal fun TestTreeNode.treeItem(): TreeItem<TestTreeNode> =
  TreeItem(
    key = this,
    item = this,
    expandable = this is TestTreeNode.Path,
    autoExpand = if (this is TestTreeNode.Path) children.isNotEmpty() else false,
    children = TestTreeTreeItemClosure(this),
    content = TestTreeTreeItemClosure2(this)
  )

fun testTreeTab(rootFocusNode: FocusNode): Tab<String> = Tab(
  "Test Tree",
) {
  val treeModel = treeModel(memo {
    // first() throws if the conversion returns an empty list, as it does for a root that is not
    // Root, Transparent or Target.
    rootFocusNode.toTestTreeNode(emptyList()).first().let { testTreeRoot -> testTreeRoot.treeItem() }
  })
  // remember keeps one FocusRequester across recompositions, shared by the column's
  // defaultFocusOnEnter and the tree's focusRequester.
  val treeFocusRequester = remember { FocusRequester() }
  Column(modifier = Modifier.fillMaxSize().defaultFocusOnEnter(treeFocusRequester), focusGroup = true) {
    treeView(model = treeModel, modifier = Modifier.fillMaxHeight().focusRequester(treeFocusRequester))
  }
}
