/*
 * Groups the border, fill and text colors for one text input state.
 */
package elnovia.ui.components

import androidx.compose.ui.graphics.Color

data class TextInputStateColors(
    val border: Color,
    val fill: Color,
    val text: Color,
)
