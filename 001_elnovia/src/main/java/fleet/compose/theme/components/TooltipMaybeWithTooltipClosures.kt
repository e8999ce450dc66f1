package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/** The anchor as measured under the real constraints. */
internal fun TooltipMaybeWithTooltipSizeClosure2x1(
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
): @Composable ElnoviaContext.() -> Unit = { anchorBuilder() }

/** The anchor as measured with no horizontal limit. */
internal fun TooltipMaybeWithTooltipUnlimitedWidthSizeClosure2x1(
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
): @Composable ElnoviaContext.() -> Unit = { anchorBuilder() }

/** The anchor of a truncated element, shown with its tooltip. */
internal fun TooltipMaybeWithTooltipClosure2x1(
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
): @Composable ElnoviaContext.() -> Unit = { anchorBuilder() }
