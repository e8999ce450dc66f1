/*
 * Supplies a stack's children in the tree from its children sync state. NotFetched requests a
 * fetch and returns no items. Fetched maps each frame to a tree item. FetchFailed shows its error
 * as a text item. Any other state shows nothing.
 */
package fleet.frontend.debug

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.frames
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.shared
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class DebugThreadsViewToTreeItemClosure(
  private val stack: DebugStackEntity,
  private val stackEntity: DebugStackEntity,
) : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(readScope: ReadScope): List<TreeItem<Any>> =
    when (val childrenSyncState = stack.childrenSyncState) {
      ChildrenSyncState.NotFetched -> {
        // Request the frames; they are listed once the state becomes Fetched
        val pluginScope = findPluginScope(DebugPlugin)
        pluginScope.changeAsync {
          shared {
            // Checked again inside the async change because the state may have moved on after the
            // read above, so only NotFetched is turned into Fetching.
            if (stack.childrenSyncState == ChildrenSyncState.NotFetched) {
              set(stack, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.Fetching)
            }
          }
        }
        listOf()
      }
      ChildrenSyncState.Fetched -> {
        stackEntity.frames.map { frame -> frame.toTreeItem() }
      }
      is ChildrenSyncState.FetchFailed -> {
        listOfNotNull(uiTextItem(childrenSyncState.error))
      }
      else -> listOf()
    }
}
