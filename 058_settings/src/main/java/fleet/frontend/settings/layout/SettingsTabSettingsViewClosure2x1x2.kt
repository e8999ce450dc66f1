/*
 * Handles a query by clearing the search input's text data. The query text is ignored.
 */
package fleet.frontend.settings.layout

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

internal class SettingsTabSettingsViewClosure2x1x2(
  private val searchInputDataCell: StateCell<TextInputData>
) : Function2<HandlerScope, String, Unit> {
  override fun invoke(textInputModel: HandlerScope, query: String) {
    // update passes the current TextInputData to clear() and stores the result in the cell.
    searchInputDataCell.update { it.clear() }
  }
}
