package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Height of the status and navigation bar row under the editor. */
internal val statusBarHeight: Dp = 28.dp
