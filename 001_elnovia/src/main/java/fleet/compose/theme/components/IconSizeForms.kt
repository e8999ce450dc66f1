package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/** [Icon] of [iconKey] laid out at [iconSize] (unlike a scale modifier, the size it takes in its parent). */
@Composable
fun ElnoviaContext.Icon(
  iconKey: ThemeKey<String>,
  vararg noClash: Unit,
  iconSize: DpSize,
  modifier: Modifier = Modifier,
) = Icon(iconKey, size = iconSize, modifier = modifier)
