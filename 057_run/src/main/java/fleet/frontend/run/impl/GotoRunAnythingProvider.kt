/*
 * Turns a run-anything query into one search result and renders that result as a list. `search`
 * builds a command pattern from the query and drains a flow of matches into a map keyed by
 * `TaskDescriptor`. It then wraps that map, the icon and the task type from the configuration into
 * a single `GotoRunAnythingResult`. `resultContent` shows that result's entries in a focused inner
 * list and attaches a "Debug" quick-fix action.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.common.run.impl.RunAnythingConfigurationEntity
import fleet.compose.foundation.contextActions
import fleet.compose.theme.LocalKeyboardModifiers
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.gotoPanelListViewOptions
import fleet.protocol.run.RunAnythingProviderId

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

import elnovia.OptOutFromScopes
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.ui.withModifier
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary

private class GotoRunAnythingProvider(
  val actionContext: ActionContext,
  private val configurations: RunAnythingConfigurationEntity,
) : GotoProvider<GotoRunAnythingResult> {

  /**
   * The command is prepended only when the first word differs from it. With command "npm", query
   * "test" gives pattern "npm test", while query "npm test" is kept unchanged.
   */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoRunAnythingResult> {
    // the query is searched with the configured command as prefix
    val text = queryText.substringBefore(' ') == configurations.command
    val pattern = if (text) queryText else "${configurations.command} $queryText"
    val raProviderId = RunAnythingProviderId(id = configurations.id)
    val mutableMapOf = mutableMapOf<TaskDescriptor, Command>()
    // `collect` suspends until the source flow ends, so the map is completely filled before the
    // result is built.
    flow(GotoRunAnythingProviderSearchClosure2(limit, raProviderId, pattern))
      .collect(GotoRunAnythingProviderSearchClosure3(mutableMapOf))
    // The returned flow emits exactly one result, even when no commands were collected. It carries
    // the raw query text rather than the built pattern.
    return flowOf(GotoRunAnythingResult(providerId = raProviderId, icon = configurations.icon, query = queryText, commands = mutableMapOf, taskType = configurations.taskType))
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(result: GotoRunAnythingResult, options: Map<GotoProviderSearchOption, StateCell<Boolean>>, onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit) {
    boundary {
      // "Debug" is offered among the quick fixes of the selected item
      withModifier(Modifier.contextActions(Action(id = GotoActionIds.DebugSelected.id, presentation = ActionPresentation("Debug"), triggers = setOf(CommonTrigger.QuickFixes), action = GotoRunAnythingProviderResultContentClosure1x1))) {
        val localKeyboardModifiers = getCurrent(LocalKeyboardModifiers)
        val pluginScope = getCurrent(LocalPluginScope)
        // The list items are matched against `result.query`, the text the user typed, not the
        // prefixed pattern.
        val itemsModel = listModel(
          items(result, GotoMatcher(result.query)),
          options = gotoPanelListViewOptions,
          renderer = GotoRunAnythingProviderResultContentListModelClosure1x2x1(localKeyboardModifiers, result, pluginScope))
        // Focus is requested so the list receives keyboard input as soon as it appears.
        this@resultContent.InnerList(itemsModel, requestFocus = true)
      }
    }
  }
}
