package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/** [Icon] of [iconKey] at [size], turned by [rotationAngle] degrees as it changes (an animated chevron, say). */
@Composable
fun ElnoviaContext.Icon(
  iconKey: ThemeKey<String>,
  size: DpSize = defaultIconSize,
  vararg noClash: Unit,
  rotationAngle: State<Float>?,
  modifier: Modifier = Modifier,
) = Icon(iconKey, size, modifier, rotation = rotationAngle)
