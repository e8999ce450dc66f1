/*
 * Modifier extensions that each append an OutsetModifier or OutsetPaddingValuesModifier, with
 * unspecified sides defaulting to 0.dp.
 */
package fleet.compose.theme.layout

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Stable
fun Modifier.outset(
    start: Dp = 0.dp,
    top: Dp = 0.dp,
    end: Dp = 0.dp,
    bottom: Dp = 0.dp
) = this.then(OutsetModifier(start, top, end, bottom, rtlAware = true))

@Stable
fun Modifier.outset(
    horizontal: Dp = 0.dp,
    vertical: Dp = 0.dp
) = this.then(OutsetModifier(horizontal, vertical, horizontal, vertical, rtlAware = true))

@Stable
fun Modifier.outset(all: Dp) = this.then(OutsetModifier(all, all, all, all, rtlAware = true))

@Stable
fun Modifier.outset(paddingValues: PaddingValues) = this.then(OutsetPaddingValuesModifier(paddingValues))

@Stable
fun Modifier.absoluteOutset(
    left: Dp = 0.dp,
    top: Dp = 0.dp,
    right: Dp = 0.dp,
    bottom: Dp = 0.dp
) = this.then(OutsetModifier(left, top, right, bottom, rtlAware = false))
