/*
 * Supplies a single "Git" group of four actions for the files tree context menu.
 */
package fleet.git.frontend

import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.extension.internal.FilesTreeMenuExtender
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.triggers.GitActionId
import elnovia.ReadScope
import elnovia.model.ActionContext

internal class GitFileContextMenuActionsExtender : FilesTreeMenuExtender {
  override fun ReadScope.menuItems(actionContext: ActionContext): List<MenuItem> {
    // Every item gets the same action context from the caller, and list order sets menu order:
    // history, revert, compare with branch, compare with commit.
    return listOf(
      MenuItem.Group(
        "Git",
        ActionMenuItem(GitActionId.GitFileHistory.id, actionContext),
        ActionMenuItem(GitActionId.GitRevert.id, actionContext),
        ActionMenuItem(GitActionId.GitCompareWithBranch.id, actionContext),
        ActionMenuItem(GitActionId.GitCompareWithCommit.id, actionContext),
      )
    )
  }
}
