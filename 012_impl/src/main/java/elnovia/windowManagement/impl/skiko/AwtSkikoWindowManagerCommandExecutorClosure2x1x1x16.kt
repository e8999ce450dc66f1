package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.extensions.openUrl

/** Opens the URL in the desktop's browser (through AWT where it can browse, else with the system's opener). */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x16 : (String) -> Unit {
  override fun invoke(url: String) {
    openUrl(AwtSkikoWindowManager, url)
  }
}
