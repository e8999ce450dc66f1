/*
 * Opens every workspace behind the given list items in the window of the handler's action context.
 * Only Workspace items count.
 */
package fleet.plugins.space.view

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.plugins.space.WorkspaceEntity
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.components.list.ListItem
import elnovia.ui.core.window
import elnovia.ui.events.HandlerScope

internal class SpaceWorkspaceListViewSpaceWorkspaceListViewListModelClosure1x1(private val items: List<ListItem<SpaceWorkspaceItem>>, private val scope: HandlerScope) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // Each workspace id is looked up as a WorkspaceEntity, and ids with no matching entity give
    // null, which mapNotNull drops.
    val workspacesToOpen = items.map { it.item }.filterIsInstance<SpaceWorkspaceItem.Workspace>().mapNotNull {
      entityOnNonUniqueAttribute(WorkspaceEntity.idAttr, it.workspaceId)
    }.filter { it.deletionState == null }
    for (workspaceToOpen in workspacesToOpen) {
      workspaceToOpen.open(scope.actionContext.window.windowId)
    }
  }
}
