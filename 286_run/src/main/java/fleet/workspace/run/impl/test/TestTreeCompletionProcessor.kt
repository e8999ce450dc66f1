/*
 * When a run task completes, this settles every test tree of the run node. For each tree, one
 * change transaction walks the nodes from the root whose producedBy matches the tree's.
 * NOT_STARTED nodes and childless RUNNING nodes become STOPPED, and RUNNING parents recompute
 * their state. Nodes that belong to another tree but are still listed as detached then refresh
 * their ancestors. The companion registers the class as an entity type under
 * RunTaskCompletionProcessor.
 */
package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.getTestTrees
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.common.run.impl.test.producedBy
import fleet.common.run.impl.test.refreshAncestorNodeStates
import fleet.common.run.impl.test.refreshNodeState
import fleet.common.run.impl.test.traverse
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.tryWithEntities
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskCompletionProcessor
import fleet.workspace.run.api.test.modifyTestNode

data class TestTreeCompletionProcessor(override val eid: EID) : RunTaskCompletionProcessor {
  override suspend fun process(runTask: RunTask, runNodeEntity: RunNodeEntity) {
    for (testTree in runNodeEntity.getTestTrees()) {
      tryWithEntities<Unit>(testTree) {
        finishNodeStatuses(testTree)
      }
    }
  }

  private suspend fun finishNodeStatuses(tree: TestTreeEntity) {
    change {
      shared {
        // Only nodes with the tree's own producedBy are settled, so nodes from another producer
        // keep their current status.
        val descendantsAndSelf = tree.root.traverse(true)
          .filter { it.producedBy == tree.producedBy }

        for (node in descendantsAndSelf) {
          when (node.status) {
            TestingState.NOT_STARTED -> modifyTestNode(node) { it.status = TestingState.STOPPED }
            TestingState.RUNNING -> {
              // A running leaf has no children to take a state from, so it is stopped directly,
              // while a parent's state is recomputed from its children.
              if (node.childNodes.isEmpty()) {
                modifyTestNode(node) { it.status = TestingState.STOPPED }
              }
              else {
                shared {
                  refreshNodeState(node)
                }
              }
            }
            else -> {} // no-op
          }
          // node belongs to another tree but is still referenced as a detached node
          if (node.tree != tree && entities(TestNodeEntityType.detachedNodes, node).isNotEmpty()) {
            // For a node from another tree that is still in the detached list, its ancestors are
            // refreshed so they reflect the status it was just given.
            refreshAncestorNodeStates(node)
          }
        }
      }
    }
  }

  companion object : EntityType<TestTreeCompletionProcessor>(TestTreeCompletionProcessor::class, ::TestTreeCompletionProcessor, RunTaskCompletionProcessor)
}
