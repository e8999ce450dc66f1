package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.extensions.getOrNull

/** Sets whether keys are named by the key codes of the modifier layers; absent turns it off. */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x15 : (PropertyPresence<Boolean>) -> Unit {
  override fun invoke(it: PropertyPresence<Boolean>) {
    AwtSkikoWindowManager.useKeyCodesFromModifierLayers = it.getOrNull() ?: false
  }
}
