/*
 * Registers the Rainbow List gallery entry, with its source text looked up by the file name
 * RainbowList.kt. It also defines the tinted, bordered box used for every list row and for the
 * frame-rate badge.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.graphics.applyAlpha

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

fun rainbowList(): Gallery = gallery(
  name = "Rainbow List",
  sourceCode = ElnoviaExamples.sourceCodeForFile("RainbowList.kt"),
  content = RainbowListRainbowListClosure
)


/**
 * Box with a translucent [color] background and a darker border of the same color.
 */
@Composable
fun ElnoviaContext.boxWithTintAndBorder(
  color: Color,
  content: @Composable ElnoviaContext.() -> Unit
) {
  // The border keeps the hue but darkens it: each RGB channel is scaled by 0.8 and alpha by 0.9.
  // For example, red (1, 0, 0, 1) gets a border of (0.8, 0, 0, 0.9).
  withModifier(
    Modifier
      .background(color.applyAlpha(0.7f))
      .border(
        1.5.dp,
        Color(
          red = 0.8f * color.red,
          green = 0.8f * color.green,
          blue = 0.8f * color.blue,
          alpha = 0.9f * color.alpha
        )
      ),
    content = content
  )
}
