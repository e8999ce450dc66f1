package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.extensions.getOrNull

/** Sets whether an unhandled key press beeps; absent turns it off. */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x17 : (PropertyPresence<Boolean>) -> Unit {
  override fun invoke(it: PropertyPresence<Boolean>) {
    AwtSkikoWindowManager.shouldBeepForUnhandledEvent = it.getOrNull() ?: false
  }
}
