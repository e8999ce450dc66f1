/*
 * Applies a dock badge property change, where an absent property becomes null, which AWT treats as
 * removing the badge. The value is stored on the window manager even when the platform rejects
 * taskbar badges; that rejection is only logged at info level.
 */
package elnovia.windowManagement.impl.skiko

import java.awt.Taskbar
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.extensions.getOrNull

internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x11 : (PropertyPresence<String>) -> Unit {
  override fun invoke(it: PropertyPresence<String>) {
    val value = it.getOrNull()
    try {
      Taskbar.getTaskbar().setIconBadge(value)
    }
    catch (t: UnsupportedOperationException) {
      AwtSkikoWindowManager.logger.info(t)
    }
    AwtSkikoWindowManager.dockBadge = value
  }
}
