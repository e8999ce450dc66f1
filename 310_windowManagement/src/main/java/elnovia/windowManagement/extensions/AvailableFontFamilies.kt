package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.WindowManager

private val availableFontFamiliesKey: PropertyKey<Set<String>, WindowManager> = PropertyKey("windowManager.availableFontFamilies")

/** The font families the window manager can draw with. */
val WindowManagerPropertyKeys.availableFontFamilies: PropertyKey<Set<String>, WindowManager>
  get() = availableFontFamiliesKey

/** The font families the window manager offers; none when it does not list them. */
fun WindowManager.getAvailableFontFamilies(): Set<String> = get(WindowManagerPropertyKeys.availableFontFamilies) ?: emptySet()
