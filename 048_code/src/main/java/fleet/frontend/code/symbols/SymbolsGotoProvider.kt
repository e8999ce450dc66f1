/*
 * Supplies symbol search for the goto panel. The typed text is split at its last colon into a name
 * query and an optional line number. Workspace symbols are fetched for the name and sorted by how
 * well they match, then wrapped in a result that the composable list renders. A result can also be
 * exported as a titled collection of places. The companion object is the factory that gives the
 * panel its name, trigger and placeholder.
 */
package fleet.frontend.code.symbols

import androidx.compose.runtime.Composable
import fleet.common.places.collectPlaces
import fleet.common.places.createPlace
import fleet.common.smartMode.smartModeState
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderPlaces
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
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

internal class SymbolsGotoProvider : GotoProvider<GotoSymbolResult> {
  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(result: GotoSymbolResult, options: Map<GotoProviderSearchOption, StateCell<Boolean>>, onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit) {
    this.symbolList(result, onRenderLastItem)
  }

  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoSymbolResult> {
    // A blank query returns a single empty result without any workspace lookup, and the raw text
    // is kept as the query.
    if (queryText.isBlank()) return flowOf(GotoSymbolResult(emptyList(), GotoMatcher(queryText), queryText, null, limit))
    return flow {
      val query = queryText.substringBeforeLast(":") // substring to receive a goto line option
      // A non-numeric tail such as "abc:x" yields null, so that text is searched as "abc" with no
      // line.
      val line = queryText.substringAfterLast(":", "").toLongOrNull()
      val matcher = GotoMatcher(query)
      // One symbol more than the limit is requested, while the result keeps the original limit;
      // the non-project option counts as off when it is absent.
      val foundFlow = getWorkspaceSymbolsFlow(query, primeSymbolsOnly = false, includeNonProjectSymbols = options[GotoSymbolOptions.NonProject] ?: false, limit = limit + 1)
      emitAll(foundFlow.map {
        // Each emitted batch is sorted best match first, and ties keep the order the lookup gave.
        GotoSymbolResult(it.sortedByDescending { matcher.matchingDegree(it.name) }, matcher, query, line, limit)
      })
    }
  }

  override fun canExportResults(queryText: String): GotoProvider.ExportType {
    return if (queryText.isNotBlank()) GotoProvider.ExportType.YES else GotoProvider.ExportType.NO
  }

  override suspend fun asPlacesCollection(result: GotoSymbolResult): GotoProviderPlaces {
    // The title uses the query with any ":line" suffix already removed.
    val places = collectPlaces("Symbols matching '${result.query}'", flowOf(*result.found.toTypedArray())) { symbol ->
      createPlace(
        location = symbol.location,
        title = symbol.name,
        icon = symbol.icon,
      )
    }
    return GotoProviderPlaces(places, true)
  }

  override val options: List<GotoProviderSearchOption> get() = listOf(GotoSymbolOptions.NonProject)

  override val showTogglePreview: Boolean get() = true

  override fun ElnoviaContext.dependencies(): Array<Any?> = arrayOf(smartModeState())

  companion object : GotoProviderFactory<GotoSymbolResult> {
    override val name: String get() = "Symbols"
    override val trigger: Trigger get() = FleetActionIds.ShowGotoSymbolPanel.id
    override val ReadScope.placeholderText: String get() = "Search symbols"
    override val plaqueText: String? get() = null

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoSymbolResult> = SymbolsGotoProvider()

    override val reuseQueryFromOtherProviders: Boolean get() = true
  }
}
