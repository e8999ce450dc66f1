/*
 * Brings the window's frame to the front when invoked, and on macOS also asks the desktop to bring
 * the application to the foreground.
 */
package elnovia.windowManagement.impl.skiko

import fleet.util.os.Os

import java.awt.Desktop

internal class AwtSkikoWindowCommandExecutorClosure1x6(
  private val window: AwtSkikoWindow
) : (Unit) -> Unit {
  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Unit) {
    window.jFrame.toFront()
    when (Os.type) {
      Os.Type.MacOS -> {
        Desktop.getDesktop().requestForeground(false)
      }
      else -> {}
    }
  }
}
