/*
 * Walks a tree of test nodes and recomputes parent statuses from their children. After a refresh,
 * a parent shows the highest-priority state found among its direct children.
 */
package fleet.common.run.impl.test

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.ancestors
import fleet.kernel.SharedChangeScope

// order by decreasing priority
private val NODE_STATUS_PRIORITIES = arrayOf(
  TestingState.RUNNING,
  TestingState.STOPPED,
  TestingState.FAILED,
  TestingState.SUCCEED,
  TestingState.SKIPPED,
  TestingState.NOT_STARTED,
)

/**
 * The sequence is lazy. For root R with child A and grandchild B, postOrder yields B, A, R;
 * without postOrder it yields R, A, B.
 */
fun TestNodeEntity.traverse(includeDetached: Boolean = false, postOrder: Boolean = true): Sequence<TestNodeEntity> {
  return sequence {
    if (!postOrder) {
      yield(this@traverse)
    }

    for (child in childNodes) {
      yieldAll(child.traverse(includeDetached, postOrder = postOrder))
    }
    // Detached subtrees are visited only on request. Inside them, nested detached nodes are always
    // included.
    if (includeDetached) {
      for (detachedNode in this@traverse.detachedNodes) {
        yieldAll(detachedNode.traverse(includeDetached = true, postOrder = postOrder))
      }
    }
    if (postOrder) {
      yield(this@traverse)
    }
  }
}

fun SharedChangeScope.refreshAncestorNodeStates(node: TestNodeEntity) {
  for (ancestorNode in node.ancestors(true)) {
    refreshNodeState(ancestorNode)
  }
}

/**
 * A node with no children keeps its status. Children FAILED, SUCCEED, SUCCEED give FAILED, and any
 * RUNNING child gives RUNNING.
 */
fun SharedChangeScope.refreshNodeState(node: TestNodeEntity) {
  if (node.childNodes.isNotEmpty()) {
    val childrenStatuses = node.childNodes.groupingBy { it.status }.eachCount()
    set(node, TestNodeEntityType.status,
        NODE_STATUS_PRIORITIES.first { status -> childrenStatuses.getOrDefault(status, 0) > 0 })
  }
}
