package fleet.frontend.ui.gotoPanel

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The space between the controls that stand side by side inside the goto panel. */
val gotoPanelInternalSpacing: Dp = 8.dp
