package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.ReadScope

/**
 * [smallPrimaryButtonStyle] for the layout scope [scope] given first: read through the view context the scope is, or
 * through the root context.
 */
@Composable
fun smallPrimaryButtonStyle(scope: Any?): ButtonStyle = ((scope as? ReadScope) ?: ElnoviaContext.Root).smallPrimaryButtonStyle()

/**
 * A copy whose slot before the text (the icon) is [beforeSize] square and whose slot after it is [afterSize] wide,
 * with [padding] around the content on every side.
 */
fun ButtonDecorations.copy(beforeSize: Dp, afterSize: Dp, padding: Dp): ButtonDecorations =
  copy(iconSize = DpSize(beforeSize, beforeSize), horizontalPadding = padding, verticalPadding = padding, endPadding = padding + afterSize)
