package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Window

/** Whether the window is minimized; setting it minimizes or restores the window. */
var Window.minimized: Boolean
  get() = get(WindowPropertyKeys.minimized)
    ?: throw UnsupportedOperationException("Window $windowId has no property ${WindowPropertyKeys.minimized.name}")
  set(value) { set(WindowPropertyKeys.minimized, value).getOrThrow() }
