/*
 * Lays out the dialog content as a full-width column and gives the column body a closure that
 * holds every captured value. The value list is built twice, once for the array passed to closure
 * and once for the body constructor.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import fleet.compose.theme.ActionContextCollector
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime.closure
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.model.components.TextInputData

/**
 * Holds all values for one dialog render: the panel, active and base providers, search flags,
 * per-option toggles, the page count, query text, input state and focus requester.
 */
internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2(private val gotoPanel: GotoPanel, private val activeScope: GotoProviderFactory<*>, private val currentProvider: GotoProvider<Any>, private val results: Cell<Any?>, private val baseProviders: List<GotoProviderFactory<*>>, private val pluginScope: PluginScope, private val exportType: GotoProvider.ExportType, private val actionContextCollectorRef: AtomicRef<ActionContextCollector?>, private val searching: StateCell<Boolean>, private val optionsState: Map<GotoProviderSearchOption,StateCell<Boolean>>, private val pagesState: StateCell<Int>, private val query: String, private val textInputState: StateCell<TextInputData>, private val defaultFocusRequester: FocusRequester) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(withModifier: ElnoviaContext) {
    // The matching exitScope below is called on the same context after the column is emitted.
    enterScope(withModifier, 746)
    val modifier = Modifier.fillMaxWidth()
    // The array and the body constructor carry the same fourteen values in different orders
    // (textInputState, optionsState, defaultFocusRequester, pagesState and query are reordered),
    // so a value added to one list should be added to the other.
    withModifier.Column(modifier, propagateMinConstraints = true, content = closure(arrayOf(gotoPanel, activeScope, currentProvider, results, baseProviders, pluginScope, exportType, actionContextCollectorRef, searching, optionsState, pagesState, query, textInputState, defaultFocusRequester), GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1(gotoPanel, activeScope, currentProvider, results, baseProviders, pluginScope, exportType, actionContextCollectorRef, searching, textInputState, optionsState, defaultFocusRequester, pagesState, query)))
    exitScope(withModifier)
  }
}
