/*
 * Fills the search field's focus target scope with the goto panel's body: a row of child providers
 * when the base scope has children, then the result section built from the active scope, provider,
 * results, options, searching and page state, and query passed into this class.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.compose.theme.ActionContextCollector
import fleet.util.AtomicRef
import elnovia.Cell
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x4(
  private val gotoPanel: GotoPanel,
  private val activeScope: GotoProviderFactory<*>,
  private val results: Cell<Any?>,
  private val actionContextCollectorRef: AtomicRef<ActionContextCollector?>,
  private val exportType: GotoProvider.ExportType,
  private val currentProvider: GotoProvider<Any>,
  private val optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
  private val searching: StateCell<Boolean>,
  private val pagesState: StateCell<Int>,
  private val query: String,
) : @Composable (FocusTargetScope) -> Unit {
  @Composable
  override fun invoke(searchField: FocusTargetScope) {
    with(searchField) {
      // The check reads baseScope().childScopes while the row is built from gotoPanel.scopes; with
      // no child scopes the row is skipped entirely.
      if (gotoPanel.baseScope().childScopes.isNotEmpty()) {
        childProviders(gotoPanel.scopes)
      }
      with(GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1) { resultSection(
        activeScope,
        results,
        actionContextCollectorRef,
        exportType,
        currentProvider,
        optionsState,
        searching,
        pagesState,
        query
      ) }
    }
  }
}
