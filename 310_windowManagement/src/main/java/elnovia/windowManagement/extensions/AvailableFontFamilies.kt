package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.WindowManager

/** The font families the window manager can draw with; the same as the member [WindowManagerPropertyKeys.availableFontFamilies]. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val WindowManagerPropertyKeys.availableFontFamilies: PropertyKey<Set<String>, WindowManager>
  get() = this.availableFontFamilies

/** The font families the window manager offers; none when it does not list them. */
fun WindowManager.getAvailableFontFamilies(): Set<String> = get(WindowManagerPropertyKeys.availableFontFamilies) ?: emptySet()
