package elnovia.ui.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The width Windows' caption buttons (minimize, maximize, close; 46dp each) take at the end of a custom title bar. */
val windowsWindowButtonsWidth: Dp = 138.dp
