package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.extensions.RenderApis
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.ofNullable

/**
 * Builds a window ahead of time and keeps it in the prepared window reference for later use.
 */
internal val PreparedWindowCreator = {
  val window = AwtSkikoWindow(
    AwtSkikoWindowManager.nextWindowId.getAndIncrement(),
    AwtSkikoWindowManager::emitEvent,
    RenderApis.default,
    AwtSkikoWindowManager.fusApi,
    null
  )
  window[WindowPropertyKeys.decorated] = true
  window[WindowPropertyKeys.size] = fleetWindowSize
  window[WindowPropertyKeys.customTitleBarHeight] = PropertyPresence.ofNullable(fleetHeaderHeight)
  window.jFrame.pack()
  AwtSkikoWindowManager.preparedWindowReference.set(window)
}
