package elnovia.windowManagement.impl.skiko

import java.awt.event.WindowEvent

internal class AwtSkikoWindowCommandExecutorClosure1x3(
  private val window: AwtSkikoWindow
) : (Unit) -> Unit {
  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Unit): Unit {
    // The same event as the close button, so the window's owner decides as for a click on it.
    window.jFrame.dispatchEvent(WindowEvent(window.jFrame, WindowEvent.WINDOW_CLOSING))
  }
}
