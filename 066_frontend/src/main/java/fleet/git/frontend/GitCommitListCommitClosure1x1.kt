/*
 * Builds the context menu for one commit row: checkout, new branch and copy-revision items, then
 * compare and diff items, then reset actions, then an AI "explain commit" item, with separators
 * between the groups. The class itself is the menu function. Each call gathers a fresh action
 * context from the collector and passes it to the compare and diff items.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.common.ai.aiPresent
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.buildMenu
import fleet.frontend.actions.getWindowManager
import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionMenuItem
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class GitCommitListCommitClosure1x1(
  private val actionContextCollector: ActionContextCollector,
  private val commit: GitCommitEntity,
  private val pluginScope: PluginScope,
  private val viewOptions: CommitViewOptions,
) : (ElnoviaContext, ActionContext) -> List<MenuItem> {
  override fun invoke(menu: ElnoviaContext, it: ActionContext): List<MenuItem> = with(menu) {
    // Compare and diff items use this context, gathered when the menu is built, rather than the
    // ActionContext argument.
    val actionContext = actionContextCollector.collectActionContext()
    buildMenu(
      commit.checkoutAction(pluginScope),
      commit.newBranchFromHereAction(pluginScope),
      MenuItem.Action("Copy Revision Number") { ac ->
        pluginScope.saga(commit) {
          // The window manager comes from the context the item receives when clicked. The copy
          // runs in a saga scoped to the plugin and this commit.
          val wm = getWindowManager(ac)
          putToClipboard(wm, commit.presentable())
        }
      },
      MenuItem.Separator,
      compareWithCurrentBranchAction(actionContext, commit),
      showDiffWithWorkingTreeAction(actionContext, commit),
      MenuItem.Separator,
      commit.resetActions(pluginScope, viewOptions.resettable),
      MenuItem.Separator,
      // Only offered when the AI assistant is available
      ActionMenuItem(GitAiActionIds.ExplainCommit, actionContextCollector, icon = IconKeys.Ai.assistant)
        .takeIf { aiPresent() },
    )
  }
}
