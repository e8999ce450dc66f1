/*
 * Draws a centered black tinted box that shows the current average frame rate in large white text.
 * The number is read from the render metrics provided under LocalRenderPerfMetrics.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.ui.loop.LocalRenderPerfMetrics

internal object RainbowListRainbowListClosure1x1x1x2 : @Composable (BoxScope) -> Unit {

  @Composable override fun invoke(box: BoxScope) {
    (box as ElnoviaContext).Box(
      contentAlignment = Alignment.Center
    ) {
      (this as ElnoviaContext).boxWithTintAndBorder(Color.Black) {
        val renderPerfMetrics = getCurrent(LocalRenderPerfMetrics)
        // The value is the average of the first entry in the per-window map. toInt truncates it,
        // so 59.8 shows as 59.
        val averageFps = renderPerfMetrics.averageFpsPerWindow().values.first().toInt()
        // The text style is the theme default with only the font size changed, to 50.sp.
        UiText(
          text = averageFps.toString(),
          color = Color.White,
          textSpec = theme
            .get(TextStyleKeys.default)
            .run { copy(fontSpec = fontSpec.copy(size = 50.sp)) },
          modifier = Modifier.padding(24.dp)
        )
      }
    }
  }

}
