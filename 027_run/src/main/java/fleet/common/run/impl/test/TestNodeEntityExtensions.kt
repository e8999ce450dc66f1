package fleet.common.run.impl.test

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.ancestors
import fleet.kernel.SharedChangeScope

private val NODE_STATUS_PRIORITIES = arrayOf(
  TestingState.RUNNING, // First priority
  TestingState.STOPPED, // Second priority
  TestingState.FAILED, // Third priority
  TestingState.SUCCEED, // Fourth priority
  TestingState.SKIPPED, // Fifth priority
  TestingState.NOT_STARTED // Last priority
)

/**
 * Performs a depth-first traversal of the node structure.
 *
 * @param includeDetached determines if [TestNodeEntity.detachedNodes] should be traversed
 * @param postOrder if true, the node is yielded after traversing the children nodes, otherwise it's yielded before.
 */
fun TestNodeEntity.traverse(includeDetached: Boolean = false, postOrder: Boolean = true): Sequence<TestNodeEntity> = sequence {

  if (!postOrder) {
    yield(this@traverse)
  }
  for (node in childNodes) {
    yieldAll(node.traverse(includeDetached, postOrder))
  }
  if (includeDetached) {
    for (detached in detachedNodes) {
      yieldAll(detached.traverse(includeDetached = true, postOrder = postOrder))
    }
  }
  if (postOrder) {
    yield(this@traverse)
  }
}

fun SharedChangeScope.refreshAncestorNodeStates(node: TestNodeEntity) {
  // Each ancestor is recomputed from the statuses its children hold at that moment.
  for (parent in node.ancestors(true)) {
    refreshNodeState(parent)
  }
}

/**
 *  Updates the node's status according to its children nodes' statuses.
 */
fun SharedChangeScope.refreshNodeState(node: TestNodeEntity) {
  // A leaf has no children to derive its status from, so its stored status is left unchanged.
  if (node.childNodes.isEmpty()) return

  val count = node.childNodes.groupingBy { it.status }.eachCount()

  // The earliest state in priority order that any child has wins. For example, children FAILED,
  // SUCCEED, SKIPPED give FAILED, and one RUNNING child makes the parent RUNNING.
  val state = NODE_STATUS_PRIORITIES.first { count.getOrDefault(it, 0) > 0 }

  // Update the parent state based on the priority-based dominant state of the children
  set(node, TestNodeEntityType.Status, state)
}
