/*
 * Supplies the goto panel with solutions from a fixed set, filtered by the query and joined with
 * their active-solution records. search builds one result and emits it as a single-value flow.
 * resultContent renders that result as a list, a smart-mode hint or a "No solutions found" label.
 * The companion factory builds the provider from the ActiveSolutionsKey value in the action
 * context.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import androidx.compose.runtime.Composable

import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.gotoPanelHintLabel
import fleet.frontend.ui.gotoPanel.gotoPanelSmartModeHint
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.SolutionFileEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel

internal class GotoActiveSolutionProvider(val solutions: Set<SolutionFileEntity>) : GotoProvider<GotoActiveSolutionResult> {
  override val reactive: Boolean
    get() = true

  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoActiveSolutionResult> {
    val matcher = GotoMatcher(
      query = queryText,
    )

    // Records are grouped by file address so each solution can look up its own; singleOrNull gives
    // null for zero or several records, so a duplicated address counts as not active.
    val activeSolutionFiles = ActiveSolutionFileEntity.all().groupBy { it.fileAddress }
    // The query is matched against the path segments joined by joinToString's default ", "
    // separator, so segments a and b.sln are matched as "a, b.sln".
    val solutionFiles = solutions.filter { matcher.matches(it.fileAddress.path.joinToString()) }.map {
      GotoActiveSolution(
        it,
        activeSolutionFiles[it.fileAddress]?.singleOrNull()
      )
    }

    val result = GotoActiveSolutionResult(
      query = queryText,
      matcher = matcher,
      solutionFiles = solutionFiles
    )
    return flow { emit(result) }
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoActiveSolutionResult,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    val smartModeState = smartModeState()

    // Found solutions take priority, and the smart-mode hint appears only when smart mode can
    // still be turned on.
    if (result.solutionFiles.isNotEmpty()) {
      this.solutionList(result)
    }
    else if (canSmartModeBeTurnedOn(smartModeState)) {
      gotoPanelSmartModeHint(smartModeState, "to view solutions")
    }
    else {
      gotoPanelHintLabel("No solutions found")
    }
  }

  companion object : GotoProviderFactory<GotoActiveSolutionResult> {
    override val name: String
      get() = "Open Solution"
    override val plaqueText: String?
      get() = null

    override val ReadScope.placeholderText: String
      get() = ""

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoActiveSolutionResult> {
      return GotoActiveSolutionProvider(
        requireNotNull(actionContext[ActiveSolutionsKey])
      )
    }
  }
}
