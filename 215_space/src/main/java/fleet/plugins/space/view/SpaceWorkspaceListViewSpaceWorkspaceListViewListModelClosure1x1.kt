/*
 * Opens each workspace in a list of items in the window of the handler scope's action context,
 * skipping any workspace that cannot be found or is marked for deletion.
 */
package fleet.plugins.space.view

import com.jetbrains.rhizomedb.lookupOne
import fleet.plugins.space.WorkspaceEntity
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.components.list.ListItem
import elnovia.ui.core.getWindow
import elnovia.ui.events.HandlerScope

internal class SpaceWorkspaceListViewSpaceWorkspaceListViewListModelClosure1x1(
  private val items: List<ListItem<SpaceWorkspaceItem>>,
  private val listModelScope: HandlerScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // Non-workspace items are dropped and unknown ids vanish through mapNotNull. For example, a
    // header, a known id and an unknown id yield one entity.
    val workspacesToOpen = items.map { it.item }.filterIsInstance<SpaceWorkspaceItem.Workspace>().mapNotNull {
      lookupOne(WorkspaceEntity::id, it.workspaceId)
    }.filter {
      it.deletionState == null
    }
    val scope = listModelScope
    // The window is looked up again for each workspace.
    workspacesToOpen.forEach { workspaceToOpen ->
      workspaceToOpen.open(getWindow(scope.actionContext).windowId)
    }
  }
}
