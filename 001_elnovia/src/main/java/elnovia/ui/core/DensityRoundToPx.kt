package elnovia.ui.core

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** [dp] in whole pixels of this density. */
internal fun Density.roundToPx(dp: Dp): Int = with(this) { dp.roundToPx() }
