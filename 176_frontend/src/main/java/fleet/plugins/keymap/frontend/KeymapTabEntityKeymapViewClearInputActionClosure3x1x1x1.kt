package fleet.plugins.keymap.frontend

import elnovia.model.components.TextInputData

/**
 * Empties the search input, leaving the caret at the start.
 */
internal object KeymapTabEntityKeymapViewClearInputActionClosure3x1x1x1 : (TextInputData) -> TextInputData {
  override fun invoke(data: TextInputData): TextInputData = data.withValue("", 0L, 0L)
}
