package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Theme

internal class AwtSkikoWindowPropertyHolderClosure1x43(private val window: AwtSkikoWindow) : (Theme) -> Unit {
  override fun invoke(it: Theme) {
    window.setTheme(it)
  }
}
