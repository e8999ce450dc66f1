package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable

import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.take

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.Trigger
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel

/**
 * The go-to-actions provider: lists the actions registered in [actionContext] with their names and shortcuts, the
 * recent ones first, keeps those that the typed text matches, and runs the chosen one.
 */
internal class ActionsGotoProvider(
  val pluginScope: PluginScope,
  val actionContext: ActionContext,
) : GotoProvider<GotoActionResult> {
  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoActionResult> {
    val matcher = GotoMatcher(queryText)
    val getActions = getActions(pluginScope, actionContext.put(ToShowInGoToActions, Unit)) { true }
    // The actions as the database stands now: each new query searches again.
    return queryAsFlow {
      val (recent, all) = getActions(matcher)
      GotoActionResult(queryText, matcher, recent, all)
    }.take(1)
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoActionResult,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    actionsList(result)
  }

  companion object : GotoProviderFactory<GotoActionResult> {
    override val name: String
      get() = "Actions"
    override val plaqueText: String?
      get() = null

    override val ReadScope.placeholderText: String
      get() = "Search actions"

    override val trigger: Trigger
      get() = FleetActionIds.ShowGotoActionPanel.id

    override val reuseQueryFromOtherProviders: Boolean
      get() = true

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoActionResult> {
      return ActionsGotoProvider(localPluginScope.current, actionContext)
    }
  }
}
