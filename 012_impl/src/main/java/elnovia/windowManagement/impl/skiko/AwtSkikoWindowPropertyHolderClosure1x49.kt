/*
 * Applies a change of the window's active text input to its layer. A present value makes the given
 * id and operations active, and an absent value drops the active input, except on macOS while the
 * layer lacks focus.
 */
package elnovia.windowManagement.impl.skiko

import fleet.util.os.Os

import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.TextInputOperations

internal class AwtSkikoWindowPropertyHolderClosure1x49(private val window: AwtSkikoWindow): (PropertyPresence<Pair<Any, TextInputOperations>>) -> Unit {
  override fun invoke(it: PropertyPresence<Pair<Any, TextInputOperations>>) {
    if (it is PropertyPresence.Present) {
      val (textInputId, textInputOps) = it.value
      window.layer.setActiveTextInput(textInputId, textInputOps)
    }
    else {
      // on macOS, the active text input is kept while the layer has no focus
      val dropBecauseOfMacOsDndQuirks = Os.isMac() && !window.layer.hasFocus()

      if (!dropBecauseOfMacOsDndQuirks) {
        window.layer.dropActiveTextInput()
      }
    }
  }
}
