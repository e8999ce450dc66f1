/*
 * Shows a fixed list of Xcode development teams in the goto panel and hands the confirmed team to
 * a callback. The companion factory builds the provider from the action context, reading the team
 * list and the callback under the two keys defined alongside. It also captures the current plugin
 * scope. `search` ignores the query text, options and limit. `onConfirm` passes the chosen team
 * and that captured scope to the callback.
 */
package fleet.mercury.frontend.util

import androidx.compose.runtime.Composable
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroups
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import fleet.kernel.plugins.PluginScope
import fleet.mercury.protocol.xcode.XcodeDevelopmentTeam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.Trigger

/**
 * The constructor is private, so instances come only from the companion's `createProvider`.
 */
class XcodeSelectDevelopmentTeamGotoProvider private constructor(
  private val teams: List<XcodeDevelopmentTeam>,
  private val onSelected: (PluginScope, XcodeDevelopmentTeam) -> Unit,
  private val pluginScope: PluginScope,
) : GotoProviderWithSeparatedGroups<XcodeDevelopmentTeam>() {
  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int
  ): Flow<GotoProviderWithSeparatedGroupsResult<XcodeDevelopmentTeam>> {
    // All teams are offered as a single group, whatever the query is
    return flowOf(GotoProviderWithSeparatedGroupsResult(listOf(teams), queryText, null))
  }

  override fun emptyText() =  "No Development Team found"
  /**
   * A team with id T1 and name Dev is listed as "T1 (Dev)".
   */
  override fun itemName(item: XcodeDevelopmentTeam) = "${item.id} (${item.name})"
  override fun onConfirm(actionContext: ActionContext, confirmedItem: XcodeDevelopmentTeam): Boolean {
    onSelected(pluginScope,confirmedItem)
    return true
  }

  companion object : GotoProviderFactory<GotoProviderWithSeparatedGroupsResult<XcodeDevelopmentTeam>> {
    internal val actionId = ActionId("select-xcode-development-team")
    /**
     * Built from the same string as `actionId`; the request handler opens the panel with this ID.
     */
    internal val ID = GotoProviderFactory.ID(actionId.id)
    override val name: String
      get() = "Select Development Team"

    override val ReadScope.placeholderText: String
      get() = "Search"
    override val plaqueText: String
      get() = "Select Development Team"

    /**
     * A separate `ActionId` built from the same literal as `actionId`, not the `actionId` instance
     * itself.
     */
    override val trigger: Trigger = ActionId("select-xcode-development-team")

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithSeparatedGroupsResult<XcodeDevelopmentTeam>> {
      // Both `!!` reads need the caller to have put the teams and the callback into the action
      // context first; if either is missing, this throws a NullPointerException.
      return XcodeSelectDevelopmentTeamGotoProvider(
        teams = actionContext[GoToXcodeDevelopmentTeamsKey]!!,
        onSelected = actionContext[GoToOnXcodeDevelopmentTeamSelectedKey]!!,
        pluginScope = getCurrent(LocalPluginScope)
      )
    }
  }
}
