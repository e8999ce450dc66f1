/*
 * Adds a "Git" group to the files tree context menu. Each of its four action items is bound to the
 * same ReadScope and to the menu's action context.
 */
package fleet.git.frontend

import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.extension.internal.FilesTreeMenuExtender
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.triggers.GitActionId
import elnovia.ReadScope
import elnovia.model.ActionContext

private class GitFileContextMenuActionsExtender : FilesTreeMenuExtender {
  /**
   * A new single-group list is built on every call. Items appear in the group in the order they
   * are listed.
   */
  override fun ReadScope.menuItems(actionContext: ActionContext): List<MenuItem> {
    return listOf(MenuItem.Group("Git",
      ActionMenuItem(this, GitActionId.GitFileHistory.id, actionContext),
      ActionMenuItem(this, GitActionId.GitRevert.id, actionContext),
      ActionMenuItem(this, GitActionId.GitCompareWithBranch.id, actionContext),
      ActionMenuItem(this, GitActionId.GitCompareWithCommit.id, actionContext),
    ))
  }
}
