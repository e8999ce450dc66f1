/*
 * Draws a recent workspace's subtitle in a column: its short path, in the secondary text color of
 * the given cell colors.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.ItemCellColors
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.shortPath
import fleet.supervisor.api.components.WelcomeScreenListItemSubtitleView
import elnovia.ElnoviaContext

internal class RecentWorkspacesContentWorkspaceItemViewClosure1x4(private val workspace: RecentWorkspace, private val colors: ItemCellColors) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    // The column scope must also be an ElnoviaContext, or this cast throws ClassCastException.
    val context = columnScope as ElnoviaContext
    elnovia.impl.Runtime.enterScope(context, 515)
    context.WelcomeScreenListItemSubtitleView(
      workspace.shortPath(),
      colors.secondaryText
    )
    elnovia.impl.Runtime.exitScope(context)
  }
}
