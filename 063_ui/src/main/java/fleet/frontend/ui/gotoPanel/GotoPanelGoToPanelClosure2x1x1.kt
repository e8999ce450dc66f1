/*
 * Resets the text input state to initialQuery with a mode that matches the current provider.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.createTextInputData

internal class GotoPanelGoToPanelClosure2x1x1(
  private val textInputState: StateCell<TextInputData>,
  private val initialQuery: String,
  private val currentProvider: GotoProvider<Any>,
) : () -> Unit {
  override fun invoke() {
    textInputState.update {
      // The mode is multi-line when the provider asks for multiline input and one-line otherwise.
      createTextInputData(
        initialQuery,
        true,
        mode = if (currentProvider.multilineInput) TextInputMode.MultiLine() else TextInputMode.OneLine)
    }
  }
}
