/*
 * Applies a dock progress property change. The value is truncated to an Int for the AWT taskbar
 * (42.7 becomes 42), or -1 is sent when absent, which disables the indicator. The value is then
 * recorded through setDockProgress even if the platform rejects taskbar progress.
 */
package elnovia.windowManagement.impl.skiko

import java.awt.Taskbar
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.extensions.getOrNull
import elnovia.windowManagement.extensions.setDockProgress

internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x13 : (PropertyPresence<Double>) -> Unit {
  override fun invoke(it: PropertyPresence<Double>) {
    val value = it.getOrNull()
    try {
      Taskbar.getTaskbar().setProgressValue(value?.toInt() ?: -1)
    }
    catch (t: UnsupportedOperationException) {
      AwtSkikoWindowManager.logger.info(t)
    }
    AwtSkikoWindowManager.setDockProgress(value)
  }
}
