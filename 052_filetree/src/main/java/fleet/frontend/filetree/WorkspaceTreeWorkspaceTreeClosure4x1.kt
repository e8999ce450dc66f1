/*
 * Runs as a suspending callback that first calls expandCommand on the tree root for the target
 * entry. If that yields a path, a plugin change selects the path and clears the tab's pending
 * target.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.expandable
import fleet.kernel.plugins.PluginScope
import elnovia.model.components.ScrollKind
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.OffshoreContext

internal class WorkspaceTreeWorkspaceTreeClosure4x1(
  private val workspaceTreeModel: TreeModel<WorkspaceTreeItem>,
  private val targetEntry: FSEntry?,
  private val pluginScope: PluginScope,
  private val workspaceTreeTabEntity: WorkspaceTreeTabEntity,
) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(context: OffshoreContext) {
    // When expandCommand returns null, nothing is selected or cleared, so the tab keeps its
    // pending target.
    expandCommand(workspaceTreeModel.root, targetEntry)?.let { pathToSelect ->
      pluginScope.changeAsync {
        // Select only if the tab still points at the same target, then clear the pending target
        if (exists(workspaceTreeTabEntity) && workspaceTreeTabEntity.targetEntry == targetEntry) {
          // The selected node is also expanded only when the target is non-null and expandable; a
          // null target gives false.
          workspaceTreeModel.select(
            path = pathToSelect,
            expand = targetEntry?.expandable ?: false,
            scroll = ScrollKind.Center(false)
          )
          set(
            workspaceTreeTabEntity,
            WorkspaceTreeTabEntity.targetEntryAttr,
            null
          )
        }
      }
    }
  }
}
