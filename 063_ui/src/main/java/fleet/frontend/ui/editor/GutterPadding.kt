package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Padding kept at each edge of the gutter. */
val gutterPadding: Dp = 4.dp
