/*
 * Adapts a perform action into a call to historyCallback with the search view, the input's state
 * cell, the plugin scope, the text search query history and the callback, ignoring the
 * PerformScope argument.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.editor.historyCallback
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.gotoPanel.textSearchQueryHistory
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.components.TextInputData

internal class SearchViewHistoryActionsClosure2x1(
  private val view: SearchViewEntity,
  private val textInputData: StateCell<TextInputData>,
  private val pluginScope: PluginScope,
  private val callback: (String) -> Unit,
) : (PerformScope) -> Unit {
  override fun invoke(it: PerformScope) {
    // Passes false here, where SearchViewHistoryActionsClosure1x1 passes true.
    historyCallback(view, textInputData, pluginScope, textSearchQueryHistory(), false, callback)
  }
}
