/*
 * Pairs two theme keys used as the brightest and darkest fallbacks.
 */
package elnovia.model.components.editor

import elnovia.model.ThemeKey

data class ContrastCheck(val brightestFallback: ThemeKey<*>, val darkestFallback: ThemeKey<*>)
