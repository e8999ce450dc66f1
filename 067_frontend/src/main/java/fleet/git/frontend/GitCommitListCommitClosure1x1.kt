/*
 * Builds the right-click menu for one commit in the commit list as a callable object. Invoking it
 * with an Elnovia context and an action context returns the commit's menu items in a fixed order:
 * checkout and branch actions, compare and diff actions, reset actions, then the AI explain item.
 * Separators divide these groups.
 */
package fleet.git.frontend

import fleet.common.ai.aiPresent
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MenuItem
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionMenuItem
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class GitCommitListCommitClosure1x1(
  private val commit: GitCommitEntity,
  private val pluginScope: PluginScope,
  private val viewOptions: CommitViewOptions,
  private val actionContextCollector: ActionContextCollector,
) : (ElnoviaContext, ActionContext) -> List<MenuItem> {
  override fun invoke(elnoviaContext: ElnoviaContext, actionContext: ActionContext): List<MenuItem> {
    with(elnoviaContext) {
      // listOfNotNull drops every null entry, so helpers that return null are left out, and so is
      // the explain-commit item when aiPresent() is false. Separators are never null and always
      // stay in the list.
      return listOfNotNull(
        checkoutAction(commit, pluginScope),
        newBranchFromHereAction(commit, pluginScope),
        MenuItem.Action("Copy Revision Number", callback = GitCommitListCommitClosure1x1x1(pluginScope, commit)),
        MenuItem.Separator,
        compareWithCurrentBranchAction(commit),
        showDiffWithWorkingTreeAction(commit, pluginScope),
        MenuItem.Separator,
        resetActions(commit, pluginScope, viewOptions.resettable),
        MenuItem.Separator,
        ActionMenuItem(
          GitAiActionIds.explainCommit,
          actionContextCollector,
          icon = IconKeys.Ai.assistant,
        ).takeIf { aiPresent() },
      )
    }
  }
}
