package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.AccessibilityNode

internal class AwtSkikoWindowPropertyHolderClosure1x50(private val window: AwtSkikoWindow) : () -> PropertyPresence<AccessibilityNode> {
  override fun invoke(): PropertyPresence<AccessibilityNode> = PropertyPresence.ofNullable(window.accessibilityRoot)
}
