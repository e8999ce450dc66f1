/*
 * Modifier factory for conflict rows; it ignores the row, the cursor flag and the scope and always
 * returns the bare Modifier, adding nothing to the row.
 */
package fleet.git.frontend

import androidx.compose.ui.Modifier
import fleet.diff.frontend.ChangedItem
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.tree.TreeItem

internal object GitStageableFilesViewCreateSectionsConflictsClosure : (TreeItem<out ChangedItem>, Boolean, PluginScope) -> Modifier {
  override fun invoke(item: TreeItem<out ChangedItem>, isCursor: Boolean, scope: PluginScope): Modifier = Modifier
}
