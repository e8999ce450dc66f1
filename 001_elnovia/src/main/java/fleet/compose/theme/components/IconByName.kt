@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * [Icon] naming its theme key [icon]; the SVG colors to replace come as [tints] or [props] (the
 * second wins where both name a color), "icon" for all unnamed ones.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ElnoviaContext.Icon(
  icon: ThemeKey<String>,
  size: DpSize = defaultIconSize,
  modifier: Modifier = Modifier,
  tints: Map<String, Color>? = null,
  props: Map<String, Color>? = null,
  rotation: State<Float>? = null,
) = Icon(icon, size, modifier, mergedPalette(tints, props), rotation)

/** [Icon] naming its theme key [icon], for places without a context receiver. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun Icon(
  icon: ThemeKey<String>,
  size: DpSize = ElnoviaContext.Root.defaultIconSize,
  modifier: Modifier = Modifier,
  tints: Map<String, Color>? = null,
  props: Map<String, Color>? = null,
  rotation: State<Float>? = null,
) = ElnoviaContext.Root.Icon(icon, size, modifier, mergedPalette(tints, props), rotation)

private fun mergedPalette(tints: Map<String, Color>?, props: Map<String, Color>?): Map<String, Color>? = when {
  tints == null -> props
  props == null -> tints
  else -> tints + props
}
