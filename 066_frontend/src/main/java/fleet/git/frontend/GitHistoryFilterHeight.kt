package fleet.git.frontend

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Height of each filter control of the history tab, so they line up in one row. */
internal val FilterHeight: Dp = 28.dp
