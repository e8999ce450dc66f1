package fleet.plugins.keymap.frontend

import fleet.compose.foundation.input.InputEvent
import elnovia.model.components.TextInputData

/** In shortcut search a pressed chord replaces the search text with the chord as shown. */
internal class KeymapTabEntityHandleInputToTextInputClosure1x2(
  private val event: InputEvent.KeymapChord,
) : (TextInputData) -> TextInputData {
  override fun invoke(data: TextInputData): TextInputData = data.replace(event.chord.presentableText())
}
