package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.Window

private val customTitleBarInsetsKey: PropertyKey<PropertyPresence<Pair<Float, Float>>, Window> =
  PropertyKey("window.customTitleBarInsets")

/**
 * The room a custom title bar leaves free at its left and right ends for the desktop's own window
 * buttons, in pixels; Absent when the desktop draws no buttons over it.
 */
val WindowPropertyKeys.customTitleBarInsets: PropertyKey<PropertyPresence<Pair<Float, Float>>, Window>
  get() = customTitleBarInsetsKey
