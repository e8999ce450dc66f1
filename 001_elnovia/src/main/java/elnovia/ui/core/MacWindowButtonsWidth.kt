package elnovia.ui.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The width macOS's window buttons (close, minimize, zoom) take at the start of a custom title bar. */
val macWindowButtonsWidth: Dp = 72.dp
