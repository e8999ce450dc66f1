/*
 * Finds tools for the goto panel by matching the query against open tool views and against actions
 * that open new tools, and shows them as one result. `search` builds one `GotoMatcher` and, inside
 * `queryAsFlow`, builds a `GotoToolResult` from two lists. The first holds tool views whose
 * display name or tooltip matches, wrapped as `ActiveTool`. The second holds enabled actions
 * tagged `NEW_TOOL_ACTION_TAG` whose name or any alias matches, wrapped as `OpenToolAction`. The
 * companion object supplies the panel's name, placeholder and trigger and builds the provider.
 * `resultContent` passes the result to a boundary closure for rendering.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.byEntityType

import fleet.frontend.actions.collectActions
import fleet.frontend.layout.NEW_TOOL_ACTION_TAG
import fleet.frontend.layout.isTool
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.queryAsFlow

import kotlin.Unit

import kotlinx.coroutines.flow.Flow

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
import elnovia.ui.core.boundary

internal class GotoToolProvider(
    val actionContext: ActionContext
) : GotoProvider<GotoToolResult> {
  override val reactive: Boolean
    get() = true

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int
  ): Flow<GotoToolResult> {
    // One matcher serves both filters and is also stored in the result, so the rendering can
    // highlight the same text that was matched.
    val matcher = GotoMatcher(queryText)
    return queryAsFlow {
      GotoToolResult(
        queryText,
        matcher,
        byEntityType(ViewEntity::class)
          .filter { it.isTool }
          .filter {
            // A view type with no display name falls back to its id, so it can still be found by
            // that id.
            val displayName = it.viewType.desc.displayName ?: it.viewType.id.id
            // A missing tooltip makes the `let` yield null and the `== true` check false, so such
            // a view can match only by its name.
            matcher.matches(displayName) ||
            it.tooltipText()?.let { tooltip -> matcher.matches(tooltip) } == true
          }
          .sortedWith(GotoToolProviderSearchInvokeInlinedSortedByDescendingClosure2x1())
          .map(GotoToolItem::ActiveTool),
        collectActions(actionContext)
          .filter {
            // Only the presentation half of each collected entry is needed to decide whether it
            // passes.
            val (_, presentation) = it
            // All three conditions must hold: the tag, the enabled flag, and a match on the name
            // or on at least one alias.
            NEW_TOOL_ACTION_TAG in presentation.tags && presentation.enabled && (
              matcher.matches(presentation.name) ||
              presentation.nameAliases.any { alias -> matcher.matches(alias) }
            )
          }
          .sortedWith(GotoToolProviderSearchInvokeInlinedSortedByClosure2x1())
          .map { (action, _) -> GotoToolItem.OpenToolAction(action) }
      )
    }
  }

  companion object : GotoProviderFactory<GotoToolResult> {
    override val name: String
      get() = "Tools"
    override val plaqueText: String?
      get() = null

    override val ReadScope.placeholderText: String
      get() = "Search tools"

    override val trigger: Trigger
      get() = FleetActionIds.ShowGotoToolPanel.id
    /**
     * The initial query is never taken from the current selection.
     */
    override val useSelectionForInitialQuery: Boolean get() = false

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoToolResult> {
      return GotoToolProvider(actionContext)
    }

    override val reuseQueryFromOtherProviders: Boolean
      get() = true
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(result: GotoToolResult, options: Map<GotoProviderSearchOption, StateCell<Boolean>>, onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit) {
    // The result and this focus scope are captured in the closure that `boundary` renders.
    boundary(GotoToolProviderResultContentClosure(result, this))
  }
}
