package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The total width is the view width plus 24dp; for example, 344 + 24 = 368dp.
 */
public val problemsViewWidth: Dp = 344.dp + 24.dp
