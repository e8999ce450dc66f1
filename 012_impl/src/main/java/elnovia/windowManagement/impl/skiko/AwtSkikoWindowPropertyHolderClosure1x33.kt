package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.PropertyPresence

internal class AwtSkikoWindowPropertyHolderClosure1x33(private val window: AwtSkikoWindow) : () -> PropertyPresence<String> {
  override fun invoke(): PropertyPresence<String> = window.ownerId
}
