/*
 * Describes a text input's look: colors, shape, padding, size limits, text style and border. Only
 * colors, shape, padding, minWidth and minHeight have no default, so callers must always supply
 * them.
 */
package elnovia.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class TextInputStyle(
    val colors: TextInputColors,
    val shape: Shape,
    val padding: PaddingValues,
    val focusRing: Boolean = true,
    val minWidth: Dp,
    val minHeight: Dp,
    val textStyle: TextInputTextStyle = TextInputTextStyle.Default,
    val maxWidth: Dp = Dp.Unspecified,
    val borderWidth: Dp = 1.dp,
)
