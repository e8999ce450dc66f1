/*
 * Equality and hashing use color, style and thickness, so equal decorations produce equal keys.
 */
package fleet.compose.theme.text

import androidx.compose.ui.graphics.Color

private data class TextDecorationCacheKey(val color: Color, val style: ElnoviaTextDecoration.Style, val thickness: Int)
