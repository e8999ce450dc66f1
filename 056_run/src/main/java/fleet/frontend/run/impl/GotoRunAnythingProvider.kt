/*
 * Supplies run-anything results to a goto panel and runs what the user confirms. search prefixes
 * the query with the configured command and collects searchCommands output into per-project-root
 * command lists through GotoRunAnythingSearchCollector. It then emits one result that keeps the
 * query as typed. resultContent renders that result as a focused list. Confirming closes the
 * dialog and runs either the raw query or the single selected command through each RunAnythingApi
 * service, passing whether Alt/Option is held.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.api.ProjectRootId
import fleet.common.run.api.projectRootsOrMaybeIntellij
import fleet.common.run.impl.RunAnythingConfigurationEntity
import fleet.common.topology.all
import fleet.compose.foundation.contextActions
import fleet.compose.theme.LocalKeyboardModifiers
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.gotoPanelListViewOptions
import fleet.frontend.ui.layout.closeDialogAction
import fleet.protocol.run.RunAnythingApi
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
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary
import elnovia.ui.withModifier
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.ALT_OPTION

class GotoRunAnythingProvider(
  val actionContext: ActionContext,
  private val configurations: RunAnythingConfigurationEntity,
) : GotoProvider<GotoRunAnythingResult> {
  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoRunAnythingResult> {
    // A query whose first space-separated word equals the command is already prefixed; with no
    // space at all substringBefore yields the whole query, so it is compared against the command
    // as is.
    val withPrefix = queryText.substringBefore(' ') == configurations.command
    // For example, with command "npm" the query "test" becomes "npm test", while "npm test" passes
    // through unchanged.
    val queryToPass = if (withPrefix) queryText else "${configurations.command} $queryText"
    val raProviderId = RunAnythingProviderId(configurations.id)
    // This map is filled as a side effect while the flow below is collected, and collect suspends
    // until that flow completes, so the result built afterwards sees every gathered command.
    val commands = mutableMapOf<ProjectRootId, MutableList<String>>()
    flow { searchCommands(limit, raProviderId, queryToPass) }.collect(GotoRunAnythingSearchCollector(commands))
    // Exactly one result is emitted, and it carries the unprefixed query, so the matcher and the
    // empty-selection run in resultContent both use the user's own text.
    return flowOf(GotoRunAnythingResult(
      providerId = raProviderId,
      icon = configurations.icon,
      query = queryText,
      commands = commands,
      taskType = configurations.taskType
    ))
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoRunAnythingResult,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) = boundary {
    // The Debug action is offered as a quick fix, and its handler only performs
    // CommonTrigger.Confirm on the context it receives.
    withModifier(Modifier.contextActions(
      Action(GotoActionIds.DebugSelected.id,
             presentation = ActionPresentation("Debug"),
             triggers = setOf(CommonTrigger.QuickFixes)) { actionContext ->
        actionContext.performAction(CommonTrigger.Confirm)
      })) {
      // This is read through modifiers.value inside onConfirm, so Alt/Option is checked at the
      // moment of confirmation rather than at composition.
      val modifiers = LocalKeyboardModifiers.current
      val pluginScope = LocalPluginScope.current
      val commandList = items(result, GotoMatcher(result.query))
      val model = listModel(commandList, options = gotoPanelListViewOptions, onConfirm = { selectedCommands ->
        if (selectedCommands.isEmpty()) {
          this.actionContext.performAction(closeDialogAction)
          // Nothing selected: run the raw query in the first project root of every service
          all(RunAnythingApi).forEach { service ->
            val entity = service.provider.projectRootsOrMaybeIntellij().firstOrNull() ?: return@forEach
            runCommand(service, result.providerId, entity, modifiers.value.has(ModifierKey.ALT_OPTION), result.query, pluginScope)
          }
        }
        else {
          // If more than one item is selected, singleOrNull yields null, so nothing runs and the
          // dialog is not closed; otherwise the pair is destructured into a project root id and a
          // command.
          selectedCommands.singleOrNull()?.let { (projectRootId, command) ->
            this.actionContext.performAction(closeDialogAction)
            all(RunAnythingApi).forEach { service ->
              val entity = service.provider.projectRootsOrMaybeIntellij().firstOrNull { it.id == projectRootId } ?: return@forEach
              runCommand(service, result.providerId, entity, modifiers.value.has(ModifierKey.ALT_OPTION), command, pluginScope)
            }
          }
        }
        Propagate.STOP
      })
      InnerList(model, requestFocus = true)
    }
  }

}
