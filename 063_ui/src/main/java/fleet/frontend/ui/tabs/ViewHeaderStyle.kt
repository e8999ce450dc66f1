package fleet.frontend.ui.tabs

import androidx.compose.ui.graphics.Color

/**
 * The private constructor means instances cannot be built with this constructor from outside the
 * class.
 */
data class ViewHeaderStyle
private constructor(
    val border: Color,
    val fill: Color,
    val text: Color,
    val bold: Boolean,
    val italic: Boolean,
)
