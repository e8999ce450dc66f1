package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.root
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.testTrees
import fleet.common.run.api.test.traverse
import fleet.common.run.impl.test.FailedTestNodeRerunEntity
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.common.run.impl.test.order
import fleet.common.run.impl.test.refreshAncestorNodeStates
import fleet.common.run.impl.traverse as traverseRunNodes
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Launches a worker for every [RerunTestNodeContextEntity]. Once the rerun run node is ready, its single test tree is merged
 * into the original one; if the rerun produced no test tree, every original test node is recorded as a failed rerun.
 */
internal suspend fun rerunTreeMerger(pluginScope: PluginScope): Unit = launchOnEachEntity(RerunTestNodeContextEntity) {
  waitFor(TestRerunRerunTreeMergerClosure2x1(it))

  // A failed request never produced a run node, so only the closing change runs.
  if (it.runTaskRequestEntity.error != null) {
    change(TestRerunRerunTreeMergerClosure2x2(it))
    return@launchOnEachEntity
  }

  // Without an error the request is expected to carry a run node; a null here throws.
  val rerunRunNodeEntity = requireNotNull(it.runTaskRequestEntity.runNodeEntity)

  // When the rerun request goes away, cleanup of the rerun run node is started in the plugin
  // scope.
  onDispose(it.runTaskRequestEntity, pluginScope, TestRerunRerunTreeMergerClosure2x3(pluginScope, rerunRunNodeEntity))

  waitFor(TestRerunRerunTreeMergerClosure2x4(rerunRunNodeEntity))

  // Zero or several test trees are both handled as a failed rerun.
  val singleTestTree = rerunRunNodeEntity.testTrees.singleOrNull()

  // There is a test tree, it means we can merge the new nodes into the original rerun tree.
  if (singleTestTree != null) {
    // The supervisor scope keeps one failing child job from cancelling its siblings or this
    // worker.
    supervisorScope(TestRerunRerunTreeMergerClosure2x6(it, singleTestTree, pluginScope, rerunRunNodeEntity))

    waitFor(TestRerunRerunTreeMergerClosure2x7(rerunRunNodeEntity, it))

    change(TestRerunRerunTreeMergerClosure2x8(singleTestTree))
  }
  else { // If there is no test tree, then the rerun has failed, we just need to clean up the state
    // Each original node is recorded as failed and keeps the rerun run node referenced until that
    // node is disposed.
    it.originalTestNodeEntities.forEach { testTreeNodeEntity ->
      handleFailedTestTreeNodeRerun(
        originalTestNodeEntity = testTreeNodeEntity,
        rerunRunNodeEntity = rerunRunNodeEntity,
        pluginScope = pluginScope
      )
    }
  }

  // This change runs on both paths, after merging or after recording failures.
  change(TestRerunRerunTreeMergerClosure2x9(it))
}

/**
 * Records a failed rerun of [originalTestNodeEntity] and, once that node is disposed,
 * launches a job for [rerunRunNodeEntity] in [pluginScope].
 */
internal suspend fun handleFailedTestTreeNodeRerun(
  originalTestNodeEntity: TestNodeEntity,
  rerunRunNodeEntity: RunNodeEntity,
  pluginScope: PluginScope,
) {
  change {
    shared(TestRerunHandleFailedTestTreeNodeRerunClosure2x1(originalTestNodeEntity, rerunRunNodeEntity))
  }

  onDispose(originalTestNodeEntity, pluginScope) {
    // The job goes to the plugin scope because the disposed node's own context is ending.
    pluginScope.launch(block = TestRerunHandleFailedTestTreeNodeRerunClosure3x1(rerunRunNodeEntity))
  }
}

/**
 * Deletes this run node when no run node in its tree has produced test nodes and no failed rerun refers to its root.
 */
internal suspend fun RunNodeEntity.deleteIfNoAssociatedTestNodes() {
  withEntities(this) {
    // Every run node under the root is checked, not only this one.
    val hasNoAssociatedNodes = traverseRunNodes(root).all {
      entities(TestNodeEntityType.producedBy, it).isEmpty()
    }

    // A failed rerun still referring to the root keeps the run node alive.
    if (hasNoAssociatedNodes && entities(FailedTestNodeRerunEntity.failedRunNodeEntityAttr, root).isEmpty()) {
      change(TestRerunDeleteIfNoAssociatedTestNodesClosure2x2(this@deleteIfNoAssociatedTestNodes))
    }
  }
}

/**
 * Replaces [old] with this node, which must not be in the same tree.
 * This node is detached from its parent (if any) and inserted at the position of [old], after which [old] is deleted.
 * Returns false if [old] no longer exists or has no parent.
 *
 * @throws IllegalArgumentException if [old] and this node are in the same tree
 */
internal suspend fun TestNodeEntity.replace(old: TestNodeEntity): Boolean {
  val replacement = this
  // The tree check comes before the transaction; moving a node within its own tree would re-home
  // nodes that already belong there.
  require(replacement.tree != old.tree) { "Can't replace a TestTreeNode with another node that is in the same tree" }

  return change {
    shared {
      if (exists(old)) {
        // A root node has no slot to take over, so replacement reports false instead of inserting
        // anywhere.
        val oldParent = old.parent ?: return@shared false
        val replacementParent = replacement.parent
        if (replacementParent != null) {
          // Detach replacement from original parent
          remove(replacementParent, TestNodeEntityType.childNodes, replacement)
          // The replacement is kept as a detached node of its former parent rather than dropped
          // from that tree entirely.
          add(replacementParent, TestNodeEntityType.detachedNodes, replacement)
        }

        // Insert the replacement node at the location of the old node
        remove(oldParent, TestNodeEntityType.childNodes, old)
        add(oldParent, TestNodeEntityType.childNodes, replacement)
        set(replacement, TestNodeEntityType.order, old.order)

        // indicate that replacement is replacing an existing node
        set(replacement, TestNodeEntityType.replacingNode, old.uid)

        // The whole moved subtree adopts the old tree, and each key is rebuilt from the old tree's
        // uid so lookups by key resolve within the merged tree.
        replacement.traverse().forEach { node ->
          set(node, TestNodeEntityType.tree, old.tree)
          set(node, TestNodeEntityType.currentKey, old.tree.uid to node.id)
        }

        // refresh the node state for the ancestors after the replacement
        replacement.refreshAncestorNodeStates()

        // Deletion comes last because the order and tree values above are read from old.
        delete(old)

        true
      }
      else {
        false
      }
    }
  }
}
