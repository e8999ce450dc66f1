/*
 * Lays out the host workspace quick-action row: Open, Clone from Git, New Workspace and, when
 * available, Create with AI. Each one is drawn between a Runtime.enterScope and exitScope pair,
 * with its own key from 400 to 403.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.Action

@Suppress("FunctionName", "PropertyName", "RedundantUnitReturnType")
internal class HostWorkspacesQuickActionsViewHostWorkspacesQuickActionsViewClosure1x1(private val viewModel: HostViewModel, private val cloneFromGit: Action) : @Composable (RowScope) -> Unit {
	/**
	 * Assumes the RowScope passed in is also an ElnoviaContext, because every cast below throws
	 * ClassCastException otherwise.
	 */
	@Composable override fun invoke(rowScope: RowScope) {
		// Each quick action is rendered inside its own Elnovia scope
		Runtime.enterScope(rowScope as ElnoviaContext, 400)
		(rowScope as ElnoviaContext).OpenAction(viewModel, with(rowScope) { Modifier.weight(1.0f) })
		Runtime.exitScope(rowScope as ElnoviaContext)
		Runtime.enterScope(rowScope as ElnoviaContext, 401)
		(rowScope as ElnoviaContext).CloneFromGitAction(viewModel, cloneFromGit, with(rowScope) { Modifier.weight(1.0f) })
		Runtime.exitScope(rowScope as ElnoviaContext)
		Runtime.enterScope(rowScope as ElnoviaContext, 402)
		(rowScope as ElnoviaContext).NewWorkspaceAction(viewModel, with(rowScope) { Modifier.weight(1.0f) })
		Runtime.exitScope(rowScope as ElnoviaContext)
		// Each button gets weight 1.0, so three buttons take a third of the row each, and four
		// take a quarter each when this check passes.
		if (aiProjectTemplateAvailable()) {
			Runtime.enterScope(rowScope as ElnoviaContext, 403)
			(rowScope as ElnoviaContext).CreateWithAiAction(with(rowScope) { Modifier.weight(1.0f) })
			Runtime.exitScope(rowScope as ElnoviaContext)
		}
	}
}
