/*
 * Event handler for the new-workspace quick action: it ignores the HandlerScope and asks the
 * captured HostViewModel to create a workspace with the PluginScope and WindowEntity given at
 * construction.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ui.events.HandlerScope

@Suppress("FunctionName", "PropertyName", "RedundantUnitReturnType")
internal class HostWorkspacesQuickActionsViewNewWorkspaceActionClosure1x1(private val viewModel: HostViewModel, private val pluginScope: PluginScope, private val windowEntity: WindowEntity) : (HandlerScope) -> Unit {
	override fun invoke(handlerScope: HandlerScope) {
		viewModel.createNewWorkspace(pluginScope, windowEntity)
	}
}
