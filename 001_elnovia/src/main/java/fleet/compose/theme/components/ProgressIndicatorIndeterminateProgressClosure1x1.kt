package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Paints a repeating two-colour stripe whose stops are placed relative to shift.
 */
internal fun ProgressIndicatorIndeterminateProgressClosure1x1(
  height: Dp,
  shift: Float,
  color1: Color,
  color2: Color
): @Composable BoxScope.() -> Unit = {
  // Alternating colour stops offset by [shift], so moving the shift animates the stripes.
  // Stops sit a quarter apart from shift - 0.5 to shift + 1, so any shift in 0..1 keeps stops
  // across the whole 0..1 width; shift 0.3 gives stops at -0.2 through 1.3.
  Box(Modifier.fillMaxWidth().height(height).background(
    Brush.horizontalGradient(
      (shift - 0.50f) to color1,
      (shift - 0.25f) to color2,
      (shift) to color1,
      (shift + 0.25f) to color2,
      (shift + 0.50f) to color1,
      (shift + 0.75f) to color2,
      (shift + 1.00f) to color1
    )
  ))
}
