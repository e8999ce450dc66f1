package fleet.plugins.keymap.frontend

import fleet.compose.foundation.input.InputEvent
import elnovia.model.components.TextInputData

/** In shortcut search entered text replaces the search text, as every other input there does. */
internal class KeymapTabEntityHandleInputToTextInputClosure1x4(
  private val event: InputEvent.TextEntered,
) : (TextInputData) -> TextInputData {
  override fun invoke(data: TextInputData): TextInputData = data.replace(event.input)
}
