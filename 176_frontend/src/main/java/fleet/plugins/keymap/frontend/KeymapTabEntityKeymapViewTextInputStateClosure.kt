package fleet.plugins.keymap.frontend

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

/** The search field starts empty. */
internal object KeymapTabEntityKeymapViewTextInputStateClosure : () -> TextInputData {
  override fun invoke(): TextInputData = createTextInputData("")
}
