package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

/*
 * The separators in a layout scope or any other: a separator reads only the theme, so any context
 * draws it alike.
 */

@Composable
@JvmName("verticalSeparatorInScope")
fun Any.verticalSeparator(modifier: Modifier = Modifier, thickness: Dp = Thickness.regular, color: Color = theme[ThemeKeys.separatorDefault]) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).verticalSeparator(modifier, thickness, color)
}

@Composable
@JvmName("horizontalSeparatorInScope")
fun Any.horizontalSeparator(modifier: Modifier = Modifier, thickness: Dp = Thickness.regular, color: Color = theme[ThemeKeys.separatorDefault]) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).horizontalSeparator(modifier, thickness, color)
}
