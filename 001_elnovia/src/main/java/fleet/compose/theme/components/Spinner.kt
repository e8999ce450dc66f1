/*
 * Draws a continuously rotating indicator. The Spinner that takes a body animates an angle
 * linearly from 0 to 360 in an endless loop. It hands that State to its body inside a centred Box.
 * The icon Spinner supplies a body that rotates the sync icon, and the overload without a receiver
 * routes through ElnoviaContext.Root.
 */
package fleet.compose.theme.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.noriaAnimateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize

import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

/**
 * The colour reaches the icon through its palette entry keyed "icon".
 */
@Composable
fun ElnoviaContext.Spinner(
  color: Color = getTheme().get(ThemeKeys.textPrimary),
  modifier: Modifier = Modifier,
  size: DpSize = getDefaultIconSize(),
) = Spinner(modifier) {
  Icon(
    ThemeKeys.sync,
    size = size,
    palette = mapOf("icon" to color),
    rotation = it
  )
}

/** [Spinner] for places without a context receiver. */
@Composable
fun Spinner(
  color: Color = ElnoviaContext.Root.getTheme().get(ThemeKeys.textPrimary),
  modifier: Modifier = Modifier,
  size: DpSize = ElnoviaContext.Root.getDefaultIconSize(),
) = ElnoviaContext.Root.Spinner(color, modifier, size)

@Composable
fun ElnoviaContext.Spinner(
  modifier: Modifier = Modifier,
  durationInMillis: Int = 1000,
  body: @Composable BoxScope.(State<Float>) -> Unit
) = boundary {
  val transition = rememberInfiniteTransition()
  // Restart jumps from 360 back to 0, which is the same orientation, so the loop shows no seam;
  // the default of 1000 ms gives one turn per second.
  val rotation = transition.noriaAnimateFloat(
    initialValue = 0f,
    targetValue = 360f,
    animationSpec = infiniteRepeatable(
      animation = tween(durationInMillis, easing = LinearEasing),
      repeatMode = RepeatMode.Restart
    )
  )

  // The true argument passes the Box's minimum size constraints on to the body content.
  Box(modifier, Alignment.Center, true) {
    body(rotation)
  }
}
