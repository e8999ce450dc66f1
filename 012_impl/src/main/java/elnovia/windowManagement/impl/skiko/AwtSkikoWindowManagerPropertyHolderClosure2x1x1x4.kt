package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.ApplicationMenu

/** The application menu last set on the manager; null when there is none. */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x4 : () -> ApplicationMenu? {
  override fun invoke(): ApplicationMenu? = AwtSkikoWindowManager.menu
}
