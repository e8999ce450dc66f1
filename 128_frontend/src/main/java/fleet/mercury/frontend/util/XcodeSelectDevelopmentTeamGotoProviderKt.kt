/*
 * Answers Xcode project model requests to pick a development team by opening the goto panel.
 * `handleXcodeSelectDevelopmentTeamRequests` collects requests from each `XcodeProjectModelApi`
 * service. For each request it calls `xcodeSelectDevelopmentTeamAction`, which puts the teams and
 * a callback into the panel's context under the two keys below. The chosen team, or null when none
 * is chosen, is sent back on the request's result channel.
 */
@file:JvmName("XcodeSelectDevelopmentTeamGotoProviderKt")

package fleet.mercury.frontend.util

import fleet.common.fs.launchOnEachService
import fleet.dock.api.DockIdentity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.PluginScope
import fleet.mercury.protocol.RequestorId
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.mercury.protocol.xcode.XcodeDevelopmentTeam
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.launch
import elnovia.model.ActionContext
import elnovia.model.UniqueDataKey

internal val GoToXcodeDevelopmentTeamsKey = UniqueDataKey<List<XcodeDevelopmentTeam>>("mercury/go-to/xcode-development-teams")
/**
 * The action passes a callback that takes a nullable team; Kotlin's function type variance lets it
 * fill this non-null slot.
 */
internal val GoToOnXcodeDevelopmentTeamSelectedKey = UniqueDataKey<(PluginScope, XcodeDevelopmentTeam) -> Unit>("mercury/go-to/xcode-on-xcode-development-team-selected")

private fun xcodeSelectDevelopmentTeamAction(
  pluginScope: PluginScope,
  teams: List<XcodeDevelopmentTeam>,
  onSelected: (PluginScope, XcodeDevelopmentTeam?) -> Unit,
) {
  val lastWindow = lastFocusedWindowOrNull()
  // With no focused window no panel opens, so the request is answered with null at once.
  if (lastWindow == null) {
    onSelected(pluginScope, null)
    return
  }
  val actionContext = ActionContext()
    .put(FleetDataKeys.window, lastWindow)
  performGotoPanelAction(
    listOf(XcodeSelectDevelopmentTeamGotoProvider.ID),
    pluginScope,
    actionContext,
    {
      // Fills the context that the provider factory's `createProvider` reads with `!!`.
      it.put(GoToXcodeDevelopmentTeamsKey, teams)
        .put(GoToOnXcodeDevelopmentTeamSelectedKey, onSelected)
    },
    {
      // This second callback also answers with null, the same result as when there is no window.
      onSelected(pluginScope, null)
    }
  )
}

suspend fun handleXcodeSelectDevelopmentTeamRequests(pluginScope: PluginScope) {
  // Must run in a coroutine whose context holds a `DockIdentity`, or this throws.
  val dockIdentity = coroutineContext[DockIdentity]!!
  val requestor = RequestorId(dockIdentity.userId, dockIdentity.hostId)
  // Starts one collector per service and project root, each scoped to its own requestor flow.
  launchOnEachService(XcodeProjectModelApi) { projectRoot, service ->
    service.api.getSelectXcodeDevelopmentTeamRequestFlow(projectRoot.id, requestor).collect { request ->
      xcodeSelectDevelopmentTeamAction(pluginScope, request.teams) { pluginScope, team ->
        pluginScope.launch {
          // `send` suspends, so it runs in a new coroutine in the plugin scope, because the
          // selection callback is not suspending.
          request.result.send(team)
        }
      }
    }
  }
}
