package fleet.diff.frontend

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** [dp] in whole pixels of this density, rounded as [Density.roundToPx] does. */
internal fun Density.roundToPx(dp: Dp): Int = dp.roundToPx()
