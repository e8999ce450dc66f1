package elnovia.windowManagement.impl.skiko

import fleet.util.os.Os
import java.awt.EventQueue
import elnovia.windowManagement.api.ApplicationMenu
import elnovia.windowManagement.api.Callback
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.extensions.getOrNull

/**
 * Keeps the new application menu (absent removes it) and, on macOS, where the frames' menu bar is the screen's,
 * shows it on the open windows on the event thread; elsewhere the windows draw no menu bar of their own.
 */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x5 : (PropertyPresence<ApplicationMenu>) -> Unit {
  override fun invoke(it: PropertyPresence<ApplicationMenu>) {
    val menu = it.getOrNull()
    AwtSkikoWindowManager.menu = menu
    if (!Os.isMac()) return
    EventQueue.invokeLater {
      AwtSkikoWindowManager.updateEdt()
      val callbacks = Callback.actionsByCookie()
      for (window in AwtSkikoWindowManager.windowsById.values) {
        updateAppMenu(window.jFrame, callbacks, menu)
      }
    }
  }
}
