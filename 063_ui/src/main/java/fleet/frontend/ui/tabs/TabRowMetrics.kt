package fleet.frontend.ui.tabs

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The height of a row of tab headers; drop zones over a tab row use the same height. */
fun tabRowHeight(): Dp = 36.dp

/** The room kept free at the end of a tab row for the button that adds a tool tab. */
val addToolGapSize: Dp = 28.dp
