/*
 * Lets the user pick an Xcode development team from a goto panel, driven by requests from Xcode
 * project model services. xcodeSelectDevelopmentTeamAction opens the panel for the provider with
 * XcodeSelectDevelopmentTeamGotoProvider.ID. It passes the teams and the selection callback
 * through the two keys below, where the provider reads them.
 * handleXcodeSelectDevelopmentTeamRequests subscribes to each service's request flow for this user
 * and host.
 */
package fleet.mercury.frontend.util

import fleet.common.fs.launchOnEachService
import fleet.dock.api.DockIdentity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.lastFocusedWindowLayoutOrNull
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.PluginScope
import fleet.mercury.protocol.RequestorId
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.mercury.protocol.xcode.XcodeDevelopmentTeam
import elnovia.model.ActionContext
import elnovia.model.UniqueDataKey
import kotlin.coroutines.coroutineContext

internal val GoToXcodeDevelopmentTeamsKey: UniqueDataKey<List<XcodeDevelopmentTeam>> = UniqueDataKey("mercury/go-to/xcode-development-teams")
internal val GoToOnXcodeDevelopmentTeamSelectedKey: UniqueDataKey<(PluginScope, XcodeDevelopmentTeam?) -> Unit> =
  UniqueDataKey("mercury/go-to/xcode-on-xcode-development-team-selected")

/**
 * The callback receives null when no window or window layout was last focused, and also when the
 * panel closes, so callers must treat null as no team chosen.
 */
internal fun xcodeSelectDevelopmentTeamAction(
  pluginScope: PluginScope,
  teams: List<XcodeDevelopmentTeam>,
  onSelected: PluginScope.(XcodeDevelopmentTeam?) -> Unit,
) {
  val window = lastFocusedWindowOrNull() ?: run {
    pluginScope.onSelected(null)
    return
  }
  val windowLayout = lastFocusedWindowLayoutOrNull() ?: run {
    pluginScope.onSelected(null)
    return
  }
  val context = ActionContext()
    .put(FleetDataKeys.window, window)
    .put(FleetDataKeys.windowLayout, windowLayout)
  performGotoPanelAction(
    providerIds = listOf(
      XcodeSelectDevelopmentTeamGotoProvider.ID,
    ),
    pluginScope,
    context = context,
    put = { put ->
      put
        .put(GoToXcodeDevelopmentTeamsKey, teams)
        .put(GoToOnXcodeDevelopmentTeamSelectedKey, onSelected)
    },
    onClose = {
      pluginScope.onSelected(null)
    },
  )
}

suspend fun handleXcodeSelectDevelopmentTeamRequests(pluginScope: PluginScope) {
  // Requires a DockIdentity in the coroutine context; without one this throws instead of
  // returning.
  val dock = coroutineContext[DockIdentity]!!
  val requestor = RequestorId(dock.userId, dock.hostId)
  // Starts a separate collection per project root service, each suspending until its request flow
  // ends.
  launchOnEachService(XcodeProjectModelApi) { projectRoot, serviceConnectionInfo ->
    serviceConnectionInfo.api.getSelectXcodeDevelopmentTeamRequestFlow(projectRoot.id, requestor)
      .collect(XcodeSelectDevelopmentTeamGotoProviderHandleXcodeSelectDevelopmentTeamRequestsClosure2x1(pluginScope))
  }
}
