package elnovia.ui.components.tabs

import androidx.compose.ui.graphics.Color

/** Color set applied to one state of a tab. */
data class TabStateColors(
    val border: Color,
    val fill: Color,
    val text: Color,
)
