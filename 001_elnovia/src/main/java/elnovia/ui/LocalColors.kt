/*
 * Composition locals for content colors, defaulting to black foreground and white background.
 */
package elnovia.ui

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

val LocalForeground = compositionLocalOf { Color.Black }
val LocalBackground = compositionLocalOf { Color.White }
