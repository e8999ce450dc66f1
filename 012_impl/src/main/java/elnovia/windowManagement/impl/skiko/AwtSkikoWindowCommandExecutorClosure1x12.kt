package elnovia.windowManagement.impl.skiko

import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.MouseButton

internal class AwtSkikoWindowCommandExecutorClosure1x12(
  private val windowMoveWarningLogged: AtomicReference<Boolean?>,
  private val window: AwtSkikoWindow
) : (MouseButton) -> Unit {
  override fun invoke(it: MouseButton): Unit {
    // Moving a window with the pointer needs the JetBrains Runtime; elsewhere the drag is refused, with
    // one warning for the life of the window.
    if (windowMoveWarningLogged.get() != true) {
      AwtSkikoWindowManager.logger.warn {
        "Moving window ${window.windowId} with $it needs a JetBrains Runtime; current runtime: " +
          "${System.getProperty("java.vendor")} ${System.getProperty("java.runtime.version", "unknown")}"
      }
      windowMoveWarningLogged.set(true)
    }
    throw UnsupportedOperationException("Window dragging is not supported by this Java runtime")
  }
}
