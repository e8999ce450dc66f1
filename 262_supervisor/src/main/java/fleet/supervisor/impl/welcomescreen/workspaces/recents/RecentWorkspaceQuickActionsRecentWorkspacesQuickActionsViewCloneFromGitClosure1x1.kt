/*
 * Function object that builds a Presenter from an ActionBuilder by registering a callback that
 * asks the view model to start cloning from Git.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel

import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal class RecentWorkspaceQuickActionsRecentWorkspacesQuickActionsViewCloneFromGitClosure1x1(
  private val viewModel: WorkspacesViewModel,
) : (ActionBuilder) -> Presenter {
  /**
   * Each invoke registers a new callback; the clone call runs inside that callback, not when
   * invoke itself executes.
   */
  override fun invoke(actionBuilder: ActionBuilder): Presenter =
    actionBuilder.callback {
      viewModel.startCloneFromGit()
    }
}
