/*
 * Supplies the combined Goto panel search over files, classes, functions and symbols. The
 * companion object is the factory: it names the provider, ties it to the ShowGotoPanel action,
 * lists the file, symbol and file-symbol providers as child scopes, and builds one provider per
 * action context. Each instance returns its search as a flow and renders a result inside a
 * boundary. It allows export only for a non-blank query and can turn a result into a collection of
 * navigable places.
 */
package fleet.frontend.code.symbols

import androidx.compose.runtime.Composable

import fleet.common.document.EditorEntity
import fleet.common.places.collectPlaces
import fleet.common.places.createPlace
import fleet.frontend.actions.editorEntity
import fleet.frontend.ui.gotoPanel.BaseProviderIDs
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProvider.ExportType
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderPlaces
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.createFilePlace

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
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
import elnovia.ui.core.boundary

/**
 * editor may be null; the factory passes whatever editor entity the action context carries.
 */
class GotoEverywhereProvider(val editor: EditorEntity?) : GotoProvider<GotoEverywhereResult> {

  companion object : GotoProviderFactory<GotoEverywhereResult> {
    override val name: String = "Goto"
    override val plaqueText: String? = null
    override val trigger: Trigger = FleetActionIds.ShowGotoPanel.id
    override val childScopes = listOf(
      BaseProviderIDs.gotoFile,
      BaseProviderIDs.gotoSymbol,
      BaseProviderIDs.gotoFileSymbol
    )

    override val ReadScope.placeholderText: String
      get() {
        return "Search files, classes, functions, and symbols (top-level and in the current file)"
      }

    override val reuseQueryFromOtherProviders: Boolean = true

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoEverywhereResult> {
      return GotoEverywhereProvider(actionContext.editorEntity)
    }
  }

  override val showTogglePreview: Boolean = true

  /**
   * The returned flow is cold: the closure runs only when the flow is collected, and again on each
   * new collection, with this query, limit and provider.
   */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoEverywhereResult> =
    flow(GotoEverywhereProviderSearchClosure2(queryText, limit, this))

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(result: GotoEverywhereResult, options: Map<GotoProviderSearchOption, StateCell<Boolean>>, onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit) {
    boundary(GotoEverywhereProviderResultContentClosure(result, this, onRenderLastItem))
  }

  override fun canExportResults(queryText: String): ExportType {
    // isNotBlank treats whitespace-only text as empty, so "  " gives DISABLED while "main" gives
    // YES.
    return when (queryText.isNotBlank()) {
      true -> ExportType.YES
      false -> ExportType.DISABLED
    }
  }

  override suspend fun asPlacesCollection(result: GotoEverywhereResult): GotoProviderPlaces {
    // Items are emitted in a fixed order: recent files, document symbols, found files, then
    // workspace symbols. The lists are joined with +, so an item present in two lists appears
    // twice. Any item that is not a file, a document or a SymbolItem, such as a separator, throws
    // IllegalStateException and fails the whole call.
    return GotoProviderPlaces(
      collectPlaces(
        sourceName = "Everything matching '${result.query}'",
        items = flowOf(
          *(result.recentFiles + result.documentSymbols + result.foundFiles + result.workspaceSymbols).toTypedArray()
        ),
        itemToPlace = { item ->
          when (item) {
            is GotoFileItem.FileItem -> createFilePlace(item)
            is GotoFileItem.Document -> createFilePlace(item)
            is SymbolItem -> createPlace(
              location = item.location,
              name = item.name,
              icon = item.icon
            )

            else -> error("Unsupported item, $item, ${item::class.java}")
          }
        },
      ),
      allowGrouping = true
    )
  }

}
