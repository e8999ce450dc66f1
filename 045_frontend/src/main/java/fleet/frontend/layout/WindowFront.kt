package fleet.frontend.layout

import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.invokeLater
import elnovia.windowManagement.extensions.requestFocus
import elnovia.windowManagement.extensions.window

/** Raises the native window of this window entity and gives it the focus, if it is open. */
fun WindowEntity.bringWindowToFront(windowManager: WindowManager) {
  val windowId = id ?: return
  windowManager.invokeLater {
    windowManager.window(windowId)?.requestFocus()
  }
}

@JvmName("bringWindowEntityToFront")
fun bringWindowToFront(window: WindowEntity, windowManager: WindowManager): Unit = window.bringWindowToFront(windowManager)
