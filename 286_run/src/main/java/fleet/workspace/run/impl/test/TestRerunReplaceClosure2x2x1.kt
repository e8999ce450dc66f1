/*
 * Swaps one test node for another in a shared change scope, keeping the old node's slot, tree and
 * ancestor states consistent.
 */
package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.traverse
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.common.run.impl.test.order
import fleet.common.run.impl.test.refreshAncestorNodeStates
import fleet.kernel.SharedChangeScope

// Puts [replacement] in place of [old] under old's parent and moves its subtree into old's tree;
// returns false when old no longer exists or has no parent.
internal class TestRerunReplaceClosure2x2x1(private val old: TestNodeEntity, private val replacement: TestNodeEntity) : (SharedChangeScope) -> Boolean {
  override operator fun invoke(scope: SharedChangeScope): Boolean {
    if (!old.exists())
      return false

    val targetParent = old.parent ?: return false
    // A replacement still under another parent moves from that parent's childNodes to its
    // detachedNodes instead of staying attached twice.
    replacement.parent?.let { sourceParent ->
      scope.remove(sourceParent, TestNodeEntityType.childNodes, replacement)
      scope.add(sourceParent, TestNodeEntityType.detachedNodes, replacement)
    }

    scope.remove(targetParent, TestNodeEntityType.childNodes, old)
    scope.add(targetParent, TestNodeEntityType.childNodes, replacement)
    // These reads of old.order and old.uid must happen before old is deleted at the end.
    scope.set(replacement, TestNodeEntityType.order, old.order)
    scope.set(replacement, TestNodeEntityType.replacingNode, old.uid)
    // Each node traverse yields from the replacement gets old's tree and a currentKey pairing that
    // tree's uid with the node's id.
    replacement.traverse().forEach {
      scope.set(it, TestNodeEntityType.tree, old.tree)
      scope.set(it, TestNodeEntityType.currentKey, (old.tree.uid to it.id))
    }
    // Ancestor states are refreshed only after the whole subtree has been rehomed.
    scope.refreshAncestorNodeStates(replacement)
    scope.delete(old)

    return true
  }
}
