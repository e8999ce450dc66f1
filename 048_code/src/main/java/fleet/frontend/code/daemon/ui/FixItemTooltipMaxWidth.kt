package fleet.frontend.code.daemon.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The widest a tooltip over a fix or target row of the quick-fix popup grows before it wraps. */
val fixItemTooltipMaxWidth: Dp = 400.dp
