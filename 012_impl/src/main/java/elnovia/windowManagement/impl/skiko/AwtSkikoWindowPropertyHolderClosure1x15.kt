package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Screen

internal class AwtSkikoWindowPropertyHolderClosure1x15(private val screenDelegate: Lazy<Screen>) : () -> Screen {
  override fun invoke(): Screen = screenDelegate.value
}
