package fleet.plugins.keymap.frontend

import fleet.compose.foundation.input.InputEvent
import elnovia.model.components.TextInputData

/** In shortcut search an input that no keymap entry maps replaces the search text with the input as shown. */
internal class KeymapTabEntityHandleInputToTextInputClosure1x3(
  private val event: InputEvent.UnmappedInput,
) : (TextInputData) -> TextInputData {
  override fun invoke(data: TextInputData): TextInputData = data.replace(event.input.presentableName)
}
