/*
 * Records the outcome of rerunning failed tests and tidies up the run nodes involved.
 * `rerunTreeMerger` starts a durable task for each `RerunTestNodeContextEntity`.
 * `handleFailedTestTreeNodeRerun` writes the rerun's status onto the original test node, refreshes
 * its ancestors and links the two through a `FailedTestNodeRerunEntity`. It also schedules
 * follow-up work for when that node is disposed. `deleteIfNoAssociatedTestNodes` and `replace`
 * read or change shared entities inside `withEntities` or `change`.
 */
package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.root
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.impl.test.FailedTestNodeRerunEntity
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.common.run.impl.test.refreshAncestorNodeStates
import fleet.common.run.impl.traverse
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.rpc.client.durable
import fleet.workspace.run.api.test.modifyTestNode
import kotlinx.coroutines.launch

suspend fun rerunTreeMerger(pluginScope: PluginScope) {
  // Each matching entity gets its own `TestRerunRerunTreeMergerClosure2x1`, which runs under
  // `durable` with that context and the plugin scope.
  launchOnEachEntity(RerunTestNodeContextEntity) { rerunContext ->
    durable(TestRerunRerunTreeMergerClosure2x1(rerunContext, pluginScope))
  }
}

internal suspend fun handleFailedTestTreeNodeRerun(originalTestNodeEntity: TestNodeEntity,
                                                  rerunRunNodeEntity: RunNodeEntity,
                                                  pluginScope: PluginScope) {
  change {
    shared {
      modifyTestNode(originalTestNodeEntity) {
        // Maps the rerun's status onto the original node: SUCCEED becomes SKIPPED, STOPPED stays
        // STOPPED, and every other status becomes FAILED.
        it.status = when (rerunRunNodeEntity.status) {
          RunNodeStatus.SUCCEED -> TestingState.SKIPPED
          RunNodeStatus.STOPPED -> TestingState.STOPPED
          else -> TestingState.FAILED
        }
        // The original node's children are deleted, so it keeps no children after the rerun.
        for (child in it.node.childNodes) {
          this@shared.delete(child)
        }
      }

      // This runs after the status update so that ancestors are recomputed from the new value.
      refreshAncestorNodeStates(originalTestNodeEntity)

      // If a record already exists for this original node, it is pointed at the new rerun node
      // instead of adding another one.
      FailedTestNodeRerunEntity.originalNodeAttr.entityOnNonUniqueAttribute(originalTestNodeEntity)?.also {
        it[FailedTestNodeRerunEntity.failedRunNodeEntityAttr] = rerunRunNodeEntity
      }
      ?: new(FailedTestNodeRerunEntity) {
        it.set(FailedTestNodeRerunEntity.originalNodeAttr, originalTestNodeEntity)
        it.set(FailedTestNodeRerunEntity.failedRunNodeEntityAttr, rerunRunNodeEntity)
      }
    }
  }

  // When the original test node is disposed, a `TestRerunHandleFailedTestTreeNodeRerunClosure3x1`
  // holding the rerun node is launched in `pluginScope`.
  onDispose(originalTestNodeEntity, pluginScope) {
    pluginScope.launch(block = TestRerunHandleFailedTestTreeNodeRerunClosure3x1(rerunRunNodeEntity))
  }
}

// Deletes the run node once no test node is produced in its tree and no failed rerun refers to its root.
internal suspend fun RunNodeEntity.deleteIfNoAssociatedTestNodes() {
  withEntities(this) {
    // Every node reached from the root must have produced no test nodes, not just this node.
    val noTestNodes = this@deleteIfNoAssociatedTestNodes.root.traverse().all { it ->
      entities(TestNodeEntityType.producedBy, it).isEmpty()
    }
    // Only this node is deleted, even though both checks look at the root.
    if (noTestNodes && entities(FailedTestNodeRerunEntity.failedRunNodeEntityAttr, this@deleteIfNoAssociatedTestNodes.root).isEmpty()) {
      change {
        shared {
          delete(this@deleteIfNoAssociatedTestNodes)
        }
      }
    }
  }
}

internal suspend fun TestNodeEntity.replace(old: TestNodeEntity): Boolean {
  val thisNode = this@replace
  // Precondition: if both nodes share a tree, `require` throws `IllegalArgumentException` before
  // any change.
  require(thisNode.tree != old.tree) { "Can't replace a TestTreeNode with another node that is in the same tree" }
  return change {
    shared(TestRerunReplaceClosure2x2x1(old, thisNode))
  }
}
