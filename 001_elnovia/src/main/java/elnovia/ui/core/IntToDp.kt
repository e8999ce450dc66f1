package elnovia.ui.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Pixels to Dp at [scale]: 300 at scale 2f gives 150.dp, as the Float form does. */
fun Int.toDp(scale: Float): Dp = (this / scale).dp
