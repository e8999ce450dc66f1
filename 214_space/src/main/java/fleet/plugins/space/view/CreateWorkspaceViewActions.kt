package fleet.plugins.space.view

import fleet.kernel.plugins.PluginScope
import fleet.plugins.space.SpaceAccount
import fleet.plugins.space.TemplateEntity
import fleet.plugins.space.core.myDevEnvironmentsUrl
import elnovia.StateCell
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

/** Opens the dev environments of [account] on its CodeCanvas server in the browser, where templates are made. */
internal fun openCodeCanvasInWeb(windowManager: WindowManager, account: SpaceAccount) {
  openUrl(windowManager, myDevEnvironmentsUrl(account.serverUrl))
}

/** The Cancel button of the create-workspace form: closes the form without creating anything. */
internal fun HandlerScope.cancelCreateWorkspace(createWorkspaceState: StateCell<Boolean>) {
  CreateWorkspaceViewCreateWorkspaceViewClosure2x1(createWorkspaceState)(this)
}

/**
 * The Create button of the create-workspace form, run when called: creates a workspace from the [selected] template in
 * the background of [pluginScope] and closes the form.
 */
internal fun HandlerScope.createWorkspace(
  pluginScope: PluginScope,
  createWorkspaceState: StateCell<Boolean>,
  selected: StateCell<TemplateEntity?>,
): () -> Unit = { CreateWorkspaceViewCreateWorkspaceViewClosure2x2(pluginScope, createWorkspaceState, selected)(this) }
