/*
 * Turns an ActionBuilder into a Presenter for the clone-from-Git quick action. The captured
 * HostViewModel decides whether a callback is registered, and when that callback fires it handles
 * navigation to the clone-from-Git flow.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

@Suppress("FunctionName", "PropertyName", "RedundantUnitReturnType")
internal class HostWorkspacesQuickActionsViewHostWorkspacesQuickActionsViewCloneFromGitClosure1x1(private val viewModel: HostViewModel) : (ActionBuilder) -> Presenter {
	override fun invoke(actionBuilder: ActionBuilder): Presenter {
		return actionBuilder.dynamic {
			// The action is only enabled when a remote filesystem is available
			if (viewModel.remoteFilesystem != null) {
				callback {
					viewModel.navigateToCloneFromGit()
				}
			}
		}
	}
}
