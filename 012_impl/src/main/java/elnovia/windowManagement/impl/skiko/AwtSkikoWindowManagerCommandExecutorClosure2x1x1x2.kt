package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Window

/** The open window with the given id; null when there is none. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x2 : (Long) -> Window? {
  override fun invoke(windowId: Long): Window? = AwtSkikoWindowManager.windowsById[windowId]
}
