package elnovia.windowManagement.impl.skiko

import java.awt.EventQueue
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowCommands

/**
 * Stops the application's windows: destroys every open window on the event thread, then stops handing events to
 * the event loop's handler. AWT lets the program end once no frame is left.
 */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x10 : (Unit) -> Unit {
  override fun invoke(it: Unit) {
    val stop = {
      AwtSkikoWindowManager.updateEdt()
      for (window: Window in AwtSkikoWindowManager.windowsById.values.toList()) {
        window.execute(WindowCommands.destroy, Unit).onFailure { t ->
          AwtSkikoWindowManager.logger.warn(t, "Failed to destroy window ${window.windowId} while stopping the application")
        }
      }
      AwtSkikoWindowManager.eventHandler = null
    }
    if (EventQueue.isDispatchThread()) stop() else EventQueue.invokeAndWait(stop)
  }
}
