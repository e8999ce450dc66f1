package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Window

/** The window's ratio of device pixels to logical pixels; 1.0 when the window does not report one. */
val Window.devicePixelRatio: Double
  get() = (get(WindowPropertyKeys.devicePixelRatio) ?: 1f).toDouble()
