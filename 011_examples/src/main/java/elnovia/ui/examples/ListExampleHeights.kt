package elnovia.ui.examples

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The least row height of the list examples. */
internal val BASE_HEIGHT: Dp = 20.dp

/** The height spread over the rows of the list examples, on top of [BASE_HEIGHT]. */
internal val DISTRIBUTE_HEIGHT: Dp = 40.dp
