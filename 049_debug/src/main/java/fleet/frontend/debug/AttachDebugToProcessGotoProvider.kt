/*
 * Backs the goto panel's "Attach to Process" mode. The companion factory names the mode and builds
 * a provider bound to an action context. search builds a matcher from the query and keeps only the
 * enabled attach actions. It passes them, with a fresh group map and the provider itself, to a
 * channel flow that has its own failure and empty handlers. resultContent draws each result: one
 * action with no processes gets a bare Attach confirm action, and anything else goes to a list
 * boundary. In both branches, failures from running an action land in a state cell and show as an
 * error hint.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.foundation.contextActions
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.gotoPanelHintLabel
import fleet.frontend.ui.layout.closeDialogAction
import fleet.frontend.ui.triggers.DebugActionIds
import java.util.concurrent.ConcurrentSkipListMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onEmpty
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.state
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

class AttachDebugToProcessGotoProvider(
  private val actionContext: ActionContext,
) : GotoProvider<AttachToProcessGotoResult> {

  /**
   * This map is a field, and the provider is handed to the search flow, so it outlives a single
   * search. That differs from itemsGroups, which is rebuilt on every call.
   */
  internal val cachedItems = ConcurrentSkipListMap<String, Pair<Long, List<AttachToProcessGotoItem.ProcessItem>>>()

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<AttachToProcessGotoResult> {

    val matcher = GotoMatcher(queryText)
    // Disabled actions are dropped before the flow starts, so neither the list nor the
    // single-action shortcut can offer them.
    val actions = attachToProcessActions().filter { it.enabled() }
    // This map is created anew on each call, so groups from an earlier query never mix into this
    // result.
    val itemsGroups = ConcurrentSkipListMap<String, List<AttachToProcessGotoItem.ProcessItem>>()

    // catch runs only when the producer throws, and onEmpty only when it emits nothing. Both get
    // the same query, matcher, actions and groups as the producer.
    return channelFlow(AttachDebugToProcessGotoProviderSearchClosure2(queryText, matcher, actions, itemsGroups, this))
      .catch(AttachDebugToProcessGotoProviderSearchClosure3(queryText, matcher, actions, itemsGroups))
      .onEmpty(AttachDebugToProcessGotoProviderSearchClosure4(queryText, matcher, actions, itemsGroups))
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: AttachToProcessGotoResult,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    // A single action without any processes is confirmed directly instead of showing a list
    if (result.actions.size == 1 && result.processes.all { it.value.isEmpty() }) {
      // The size check above leaves exactly one action here.
      val first = result.actions.first()
      val error = state(AttachDebugToProcessGotoProviderResultContentErrorClosure)
      withModifier(
        modifier = Modifier.contextActions(
          Action(
            DebugActionIds.AttachToProcess.id,
            presentation = ActionPresentation("Attach"),
            triggers = setOf(CommonTrigger.Confirm),
          ) { actionContext ->
            val confirmation = with(first) { actionContext.run(result.query) }
            // The dialog closes only on success. On failure it stays open so the message can
            // appear under the query.
            if (confirmation.isSuccess) {
              actionContext.performAction(closeDialogAction)
            }
            // This also runs on success, which resets an earlier error back to null.
            error.update { confirmation.exceptionOrNull()?.message }
            // STOP keeps the confirm trigger from reaching other handlers, whether or not the run
            // succeeded.
            Propagate.STOP
          }
        ),
        content = {
          read(error)?.let {
            gotoPanelHintLabel(it, color = ThemeKeys.textError)
          }
        })
    }
    else {
      // This branch covers zero or several actions, or any non-empty process group, for example
      // one action with one listed process.
      boundary(AttachDebugToProcessGotoProviderResultContentClosure4(result, this))
    }
  }

  companion object : GotoProviderFactory<AttachToProcessGotoResult> {

    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("attach-debugger-to-process")

    override val name: String get() = "Attach to Process"

    override val plaqueText: String get() = "Attach to Process"

    override val trigger: Trigger? get() = null

    override val useSelectionForInitialQuery: Boolean get() = false

    override val ReadScope.placeholderText: String get() = "Enter host:port or search process"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): AttachDebugToProcessGotoProvider {
      return AttachDebugToProcessGotoProvider(actionContext)
    }
  }
}
