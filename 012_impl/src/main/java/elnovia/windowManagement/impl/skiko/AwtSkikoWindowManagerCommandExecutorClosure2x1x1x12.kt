package elnovia.windowManagement.impl.skiko

import java.awt.Desktop
import java.awt.GraphicsEnvironment
import elnovia.windowManagement.extensions.SystemMenuItem
import elnovia.windowManagement.extensions.performSystemMenuItem
import elnovia.windowManagement.extensions.setSystemMenuHandler

/**
 * Sets the handler of the application menu's entries drawn by the system; where the desktop has About and
 * Preferences entries (macOS), choosing them calls it.
 */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x12 : ((SystemMenuItem) -> Unit) -> Unit {
  override fun invoke(handler: (SystemMenuItem) -> Unit) {
    AwtSkikoWindowManager.setSystemMenuHandler(handler)
    if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported()) return
    val desktop = Desktop.getDesktop()
    if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
      desktop.setAboutHandler { AwtSkikoWindowManager.performSystemMenuItem(SystemMenuItem.About) }
    }
    if (desktop.isSupported(Desktop.Action.APP_PREFERENCES)) {
      desktop.setPreferencesHandler { AwtSkikoWindowManager.performSystemMenuItem(SystemMenuItem.Preferences) }
    }
  }
}
