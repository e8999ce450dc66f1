/*
 * Supplies the "Files" source for the goto panel. The companion factory holds the panel settings:
 * name, placeholder, trigger action and whether to reuse a query from other providers. It builds a
 * new provider each time it is called. The provider sends searches to searchFiles and draws
 * results with fileList. It turns a result into places that list recent items before found files.
 * Export is offered only for a non-blank query.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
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

internal class GotoFileProvider : GotoProvider<GotoFileResult> {
  companion object : GotoProviderFactory<GotoFileResult> {
    override val name: String = "Files"

    /**
     * A null value means no plaque text is shown for this provider.
     */
    override val plaqueText: String?
      get() = null

    override val ReadScope.placeholderText: String
      get() = "Search files"

    override val trigger: Trigger
      get() = FleetActionIds.ShowGotoFilePanel.id
    override val useSelectionForInitialQuery: Boolean = false
    override val reuseQueryFromOtherProviders: Boolean = true

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoFileResult> {
      // No state is carried between panel openings, because each call returns a new instance.
      return GotoFileProvider()
    }
  }

  override val showTogglePreview: Boolean = true

  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoFileResult> {
    return searchFiles(queryText, limit)
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoFileResult,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    fileList(result, onRenderLastItem)
  }

  override fun canExportResults(queryText: String): GotoProvider.ExportType {
    // results are not exportable with a blank query
    return if (queryText.isNotBlank()) GotoProvider.ExportType.YES else GotoProvider.ExportType.DISABLED
  }

  override suspend fun asPlacesCollection(result: GotoFileResult): GotoProviderPlaces {
    // Recents are emitted ahead of found files, so places keep that order. The title quotes the
    // query, so the query abc gives 'abc' match.
    val places = fleet.common.places.collectPlaces("'${result.query}' match",
                                                   flowOf(*(result.recents + result.found).toTypedArray()),
                                                   itemToPlace = { createFilePlace(it) })

    return GotoProviderPlaces(places, false)
  }
}
