/*
 * Builds an action bound to the Cancel trigger whose callback updates the captured text input
 * state cell.
 */
package fleet.plugins.keymap.frontend

import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.components.TextInputData

internal class KeymapTabEntityKeymapViewClearInputActionClosure3x1(private val textInputState: StateCell<TextInputData>) :
  Function1<ActionBuilder, Presenter> {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.shortcut(CommonTrigger.Cancel)
    return builder.callback {
      // The update function is a shared object, so each trigger applies the same transformation.
      textInputState.update(KeymapTabEntityKeymapViewClearInputActionClosure3x1x1x1)
    }
  }
}
