/*
 * Fills the search field's focus target scope. It first draws a row of child providers, but only
 * when the panel's base scope has child scopes. Then it draws the result section for the active
 * scope, with the search options, searching flag, page count and query passed through unchanged.
 */
package fleet.frontend.ui.gotoPanel

import fleet.compose.theme.ActionContextCollector
import fleet.util.AtomicRef
import elnovia.Cell
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x4(
  private val gotoPanel: GotoPanel,
  private val activeScope: GotoProviderFactory<*>,
  private val results: Cell<Any>,
  private val actionContextCollectorRef: AtomicRef<ActionContextCollector>,
  private val exportType: GotoProvider.ExportType,
  private val currentProvider: GotoProvider<Any>,
  private val optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
  private val searching: StateCell<Boolean>,
  private val pagesState: StateCell<Int>,
  private val query: String,
) : (FocusTargetScope) -> Unit {
  override fun invoke(searchField: FocusTargetScope) {
    // The check reads baseScope().childScopes, but the row is built from gotoPanel.scopes. With no
    // child scopes, only the results render.
    if (gotoPanel.baseScope().childScopes.isNotEmpty()) {
      searchField.childProviders(gotoPanel.scopes)
    }
    // ResultSection is called on searchField, so the results sit inside the same focus target as
    // the search field.
    searchField.ResultSection(
      activeScope,
      results,
      actionContextCollectorRef,
      exportType,
      currentProvider,
      optionsState,
      searching,
      pagesState,
      query
    )
  }
}
