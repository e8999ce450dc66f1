/*
 * Holds the colors for each tab state, plus the pane border color.
 */
package elnovia.ui.components.tabs

import androidx.compose.ui.graphics.Color

data class TabColors(
    val default: TabStateColors,
    val hovered: TabStateColors,
    val active: TabStateColors,
    val activeFocused: TabStateColors,
    val paneBorder: Color
)
