/*
 * Counterpart of the true-flag history action. It differs only in passing false as
 * historyCallback's boolean argument, so the two actions are told apart by that flag alone.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.editor.historyCallback
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.gotoPanel.textSearchQueryHistory
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.components.TextInputData

internal class SearchViewHistoryActionsClosure2x1(private val view: SearchViewEntity,
                                                 private val textInputData: StateCell<TextInputData>,
                                                 private val pluginScope: PluginScope,
                                                 private val callback: (String) -> Unit) : (PerformScope) -> Unit {
  override fun invoke(callbackScope: PerformScope) {
    // The PerformScope argument is ignored, and the history is fetched anew on each call.
    historyCallback(view,
                    textInputData,
                    pluginScope,
                    textSearchQueryHistory(),
                    false,
                    callback)
  }
}
