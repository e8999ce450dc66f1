package fleet.frontend.code.daemon.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Horizontal padding of the controls in a fix's settings dialog, the same as the dialog's own padding. */
internal val altEnterDialogPadding: Dp = 12.dp
