package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** [dp] in whole pixels at this density. */
internal fun Density.roundToPx(dp: Dp): Int = with(this) { dp.roundToPx() }

/** [px] pixels in dp at this density. */
internal fun Density.toDp(px: Int): Dp = with(this) { px.toDp() }

/** [px] pixels in dp at this density. */
internal fun Density.toDp(px: Float): Dp = with(this) { px.toDp() }
