/*
 * Provides files to the goto panel. search ignores the options and passes the query and limit to
 * searchFiles, and resultContent draws the result through fileList. The companion acts as the
 * factory: it exposes the trigger action, name and placeholder, and each createProvider call
 * returns a fresh provider. Export is offered only for non-blank queries, and it turns the
 * result's entries into a places collection.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.common.places.collectPlaces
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

class GotoFileProvider : GotoProvider<GotoFileResult> {

  override val showTogglePreview get() = true

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): GotoFileResult {
    return searchFiles(queryText, limit)
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoFileResult,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    fileList(this, result, onRenderLastItem)
  }

  /**
   * A query of only spaces, such as "  ", gives DISABLED, while "main" gives YES.
   */
  override fun canExportResults(queryText: String): GotoProvider.ExportType = when {
    queryText.isNotBlank() -> GotoProvider.ExportType.YES
    else -> GotoProvider.ExportType.DISABLED
  }

  override suspend fun asPlacesCollection(result: GotoFileResult): GotoProviderPlaces {
    // The flow emits the recent entries first, then the found ones, and the title quotes the
    // query, for example 'main' match.
    val places = collectPlaces("'${result.query}' match",
                               flowOf(*(result.recents + result.found).toTypedArray()),
                               builder = GotoFileProviderAsPlacesCollectionPlacesClosure)
    return GotoProviderPlaces(places, false)
  }

  companion object : GotoProviderFactory<GotoFileResult> {
    override val reuseQueryFromOtherProviders: Boolean = true
    override val trigger: Trigger
      get() = FleetActionIds.ShowGotoFilePanel.id
    override val name: String
      get() = "Files"
    override val plaqueText: String?
      get() = null
    override val ReadScope.placeholderText: String
      get() = "Search files"

    @Composable
    override fun ElnoviaContext.createProvider(
      actionContext: ActionContext,
    ): GotoProvider<GotoFileResult> {
      return GotoFileProvider()
    }
  }
}
