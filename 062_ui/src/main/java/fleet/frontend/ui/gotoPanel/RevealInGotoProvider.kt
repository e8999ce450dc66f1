/*
 * Offers a goto-panel provider that lists the reveal-in actions of a fixed action context,
 * filtered by the typed query. search returns a cold flow that, when collected, gathers the
 * actions, keeps those whose name matches and emits a single result carrying the query, matcher
 * and matches. resultContent draws that result as a hint label or as a list whose actions and
 * cells come from closure classes given the result. The companion is the factory, bound to the
 * show-reveal-in-panel trigger.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.Trigger
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary

/**
 * Every search reads tools from originalContext, the context handed to the factory.
 */
internal class RevealInGotoProvider(private val originalContext: ActionContext) : GotoProvider<RevealInResult> {
  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    limit: Int,
  ): Flow<RevealInResult> {
    // Built once per search and stored in the result, so rendering highlights with the same
    // matching as the filter.
    val matcher = GotoMatcher(queryText)
    return flow {
      // Only the third component, the name, is tested; the other two pass through into the result.
      val matchingTools = collectRevealInActions(originalContext)
        .filter { (_, _, name) -> matcher.matches(name) }

      emit(RevealInResult(queryText = queryText, matcher = matcher, activeTools = matchingTools))
    }
  }

  @Composable
  @OptOutFromScopes
  override fun FocusTargetScope.resultContent(
    result: RevealInResult,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    boundary {
      val matching = result.matcher.toMatcher()
      // With no matches a hint label replaces the list.
      if (result.activeTools.isEmpty()) {
        gotoPanelHintLabel("No tools found")
      }
      else {
        val listModel = listModel(
          size = result.activeTools.size,
          state = defaultListState(),
          options = ListViewOptions(true, true, contentPadding = PaddingValues(vertical = 8.dp)),
          actions = RevealInGotoProviderResultContentListModelClosure1x1(this@RevealInGotoProvider, result),
          listItem = RevealInGotoProviderResultContentListModelClosure1x2(result, matching)
        )
        InnerList(listModel = listModel, ignoreFocus = true)
      }
    }
  }

  companion object : GotoProviderFactory<RevealInResult> {
    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("reveal-in")
    override val trigger: Trigger get() = FleetActionIds.ShowRevealInPanel.id
    override val name: String = "Open In"
    override val plaqueText: String? get() = null
    override val useSelectionForInitialQuery: Boolean get() = false

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<RevealInResult> =
      RevealInGotoProvider(actionContext)

    override val ReadScope.placeholderText: String
      get() = "Search tools"
  }
}
