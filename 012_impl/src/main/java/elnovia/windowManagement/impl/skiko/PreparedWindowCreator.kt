package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.extensions.RenderApis
import elnovia.windowManagement.extensions.WindowPropertyKeys

/**
 * Builds a window ahead of time and keeps it in the prepared window reference for later use.
 */
internal val PreparedWindowCreator = {
  val window = AwtSkikoWindow(
    AwtSkikoWindowManager.nextWindowId.getAndIncrement(),
    AwtSkikoWindowManager::emitEvent,
    RenderApis.default,
    AwtSkikoWindowManager.fusApi
  )
  window[WindowPropertyKeys.decorated] = true
  window[WindowPropertyKeys.size] = fleetWindowSize
  // the key takes a plain height: without a header height (Linux) the window keeps the system title bar
  fleetHeaderHeight?.let { window[WindowPropertyKeys.customTitleBarHeight] = it }
  window.jFrame.pack()
  AwtSkikoWindowManager.preparedWindowReference.set(window)
}
