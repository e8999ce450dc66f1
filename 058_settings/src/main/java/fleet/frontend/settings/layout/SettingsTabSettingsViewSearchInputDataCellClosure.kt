/*
 * Supplies the search input's text data, built by a call to createTextInputData each time it is
 * invoked.
 */
package fleet.frontend.settings.layout

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object SettingsTabSettingsViewSearchInputDataCellClosure : () -> TextInputData {
  override fun invoke(): TextInputData {
    return createTextInputData()
  }
}
