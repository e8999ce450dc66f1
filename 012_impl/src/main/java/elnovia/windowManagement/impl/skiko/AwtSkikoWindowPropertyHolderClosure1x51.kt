package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.AccessibilityNode

internal class AwtSkikoWindowPropertyHolderClosure1x51(private val window: AwtSkikoWindow) : (PropertyPresence<AccessibilityNode>) -> Unit {
  override fun invoke(it: PropertyPresence<AccessibilityNode>) {
    window.accessibilityRoot = (it as? PropertyPresence.Present)?.value
  }
}
