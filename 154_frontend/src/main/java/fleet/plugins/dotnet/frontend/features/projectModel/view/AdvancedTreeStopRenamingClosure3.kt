/*
 * Stops the inline rename of one node. If the node is being renamed, its renaming flag is cleared
 * in a change transaction, and then the tree is asked to expand the node's parent.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.kernel.change
import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity

import kotlinx.coroutines.CoroutineScope

internal class AdvancedTreeStopRenamingClosure3(
  private val node: ProjectModelNodeEntity,
  private val tree: ProjectModelTreeEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (!node.isRenaming) return
    change {
      set(node, ProjectModelNodeEntity.isRenamingAttr, false)
    }
    // The node must have a parent: without one this throws after the flag has already been
    // cleared.
    tree.updates.send(ProjectModelTreeDelta.RequestExpand(listOf(requireNotNull(node.parent).id.nodeKey), true))
  }
}
