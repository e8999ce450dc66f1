package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Theme

internal class AwtSkikoWindowPropertyHolderClosure1x42(private val window: AwtSkikoWindow) : () -> Theme {
  override fun invoke(): Theme = window.theme
}
