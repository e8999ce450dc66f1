package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Window

/** Opens a new window, as the manager does: the one built at warmup while unused, else a new one on the event thread. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x1 : (Unit) -> Window {
  override fun invoke(it: Unit): Window = AwtSkikoWindowManager.createWindow()
}
