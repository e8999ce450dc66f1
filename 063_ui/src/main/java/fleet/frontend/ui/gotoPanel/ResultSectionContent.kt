/*
 * Renders the result section inside a focus target. It calls resultSection on the given scope with
 * every captured value, inside a with block on
 * GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.compose.theme.ActionContextCollector
import fleet.util.AtomicRef
import elnovia.Cell
import elnovia.StateCell
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.ui.components.FocusTargetScope

internal class ResultSectionContent(private val activeScope: GotoProviderFactory<*>, private val results: Cell<Any?>, private val actionContextCollectorRef: AtomicRef<ActionContextCollector?>, private val exportType: GotoProvider.ExportType, private val currentProvider: GotoProvider<Any>, private val optionsState: Map<GotoProviderSearchOption,StateCell<Boolean>>, private val searching: StateCell<Boolean>, private val pagesState: StateCell<Int>, private val query: String) : @Composable (FocusTargetScope) -> Unit {
  @Composable
  override fun invoke(scope: FocusTargetScope) {
    // enterScope here and exitScope below wrap the call on the same scope.
    enterScope(scope, 744)
    // The with block makes that object the receiver for resultSection. All nine values pass
    // through in constructor order, from activeScope to query.
    with(GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1) { scope.resultSection(activeScope, results, actionContextCollectorRef, exportType, currentProvider, optionsState, searching, pagesState, query) }
    exitScope(scope)
  }
}
