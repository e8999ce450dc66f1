package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/** [Spinner] with its own [body] (given the rotation in degrees), for places without a context receiver. */
@Composable
fun Spinner(
  modifier: Modifier = Modifier,
  durationInMillis: Int = 1000,
  body: @Composable BoxScope.(State<Float>) -> Unit,
) = ElnoviaContext.Root.Spinner(modifier, durationInMillis, body)

/**
 * [Icon] naming its theme key [icon] and the SVG colors to replace [customPalette] ("icon" for all unnamed ones),
 * for places without a context receiver; arguments after [icon] go by name.
 */
@Composable
fun Icon(
  icon: ThemeKey<String>,
  vararg noClash: Unit,
  size: DpSize = ElnoviaContext.Root.defaultIconSize,
  modifier: Modifier = Modifier,
  customPalette: Map<String, Color>?,
  rotation: State<Float>? = null,
) = ElnoviaContext.Root.Icon(icon, size, modifier, customPalette, rotation)
