package elnovia.windowManagement.impl.skiko

import java.awt.EventQueue

/** Whether the calling thread is AWT's event thread, the manager's UI thread. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x7 : (Unit) -> Boolean {
  override fun invoke(it: Unit): Boolean = EventQueue.isDispatchThread()
}
