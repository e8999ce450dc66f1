/*
 * Modifier factory for rows in the changed section; it passes the row, the cursor flag and the
 * plugin scope unchanged to makeChangedModifier and returns its Modifier.
 */
package fleet.git.frontend

import androidx.compose.ui.Modifier
import fleet.diff.frontend.ChangedItem
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.tree.TreeItem

internal object GitStageableFilesViewCreateSectionsChangedClosure : (TreeItem<out ChangedItem>, Boolean, PluginScope) -> Modifier {
  override fun invoke(item: TreeItem<out ChangedItem>, isCursor: Boolean, scope: PluginScope): Modifier {
    return makeChangedModifier(item, isCursor, scope)
  }
}
