/*
 * Builds the child list for the project file tree. Invoking it maps each child of the captured
 * node, in order, to a tree item through emitNode with the same project. A node with no children
 * yields an empty list.
 */
package fleet.ai.frontend.view

import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectNode
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem
import fleet.ai.frontend.view.AiChatMessageProjectStructureProjectFileTreeClosure2.Companion.emitNode

// Builds the tree items for the children of a project node.
internal class AiChatMessageProjectStructureProjectFileTreeEmitNodeClosure2x1(
  private val node: AiProjectNode,
  private val project: AiProject
) : (ReadScope) -> List<TreeItem<AiProjectNode>> {
  override fun invoke(readScope: ReadScope): List<TreeItem<AiProjectNode>> = node.children.map {
    emitNode(project, it)
  }
}
