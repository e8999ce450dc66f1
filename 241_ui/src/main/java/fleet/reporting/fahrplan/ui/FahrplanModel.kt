/*
 * Bundles a Fahrplan with its navigation and collapse state. It offers two actions: issuing
 * navigation commands, and searching for a node whose name matches a matcher.
 */
package fleet.reporting.fahrplan.ui

import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.matches
import fleet.reporting.fahrplan.ui.Fahrplan.Node
import fleet.reporting.fahrplan.ui.Fahrplan.NodeId
import elnovia.StateCell

internal data class FahrplanModel(
  val fahrplan: Fahrplan,
  val navigationCommand: StateCell<NavigationCommand?>,
  val collapsedNodes: ComposeCell<Set<NodeId>>,
  val collapseOrExpand: (NodeId, Boolean) -> Unit,
) {
  fun navigateTo(nodeId: NodeId) {
    navigationCommand.update {
      // Each command's timestamp is one above the previous one, so the first is 0. This makes
      // every call differ from the last, even when it targets the same node.
      NavigationCommand((it?.timestamp ?: -1L) + 1, nodeId)
    }
  }

  fun nodeByPrefix(matcher: TextMatching.Matcher, startNode: Node?): Node? {
    // Nodes with equal start sort longer duration first, then by id; the same ordering finds the
    // position after startNode.
    val ordering = compareBy<Node> { node -> node.start }.thenBy { node -> -getDuration(node) }.thenBy { node -> node.id }
    val nodes = fahrplan.nodeByIds.values.filter { node -> matcher.matches(node.name) }.sortedWith(ordering)
    startNode?.let {
      // continue with the first match after the current node, otherwise start over
      val next = nodes.firstOrNull { node -> ordering.compare(startNode, node) < 0 }
      if (next != null) {
        return next
      }
    }
    return nodes.firstOrNull()
  }
}
