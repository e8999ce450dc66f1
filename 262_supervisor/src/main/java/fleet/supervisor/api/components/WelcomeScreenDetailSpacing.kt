package fleet.supervisor.api.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The space between the parts of a welcome screen detail pane. */
val welcomeScreenDetailSpacing: Dp = 16.dp
