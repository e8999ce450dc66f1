/*
 * Sends a RequestExpand delta that carries only this item's node key into the tree's updates, so
 * the tree can load that node's children.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity

import kotlinx.coroutines.CoroutineScope

/**
 * Implements a suspend function type, so an instance can be passed directly as a coroutine body.
 */
internal class SolutionViewCommonTreeItemExpandClosure1x1(
  private val tree: ProjectModelTreeEntity,
  private val item: SolutionViewCommonTreeItem,
) : suspend (CoroutineScope) -> Unit {

  // asks the tree to expand the item's node without refreshing it
  override suspend fun invoke(scope: CoroutineScope) {
    tree.updates.send(
      ProjectModelTreeDelta.RequestExpand(
        listOf(item.node.id.nodeKey),
        false,
      )
    )
  }
}
