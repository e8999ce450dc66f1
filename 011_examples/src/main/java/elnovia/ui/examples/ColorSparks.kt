package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.boundary
import kotlin.random.Random
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "Color Sparks", listing this file's source beside its examples.
 */
fun colorSparks(): Gallery =
  gallery("Color Sparks", ElnoviaExamples.sourceCodeForFile("ColorSparks.kt"), ColorSparksColorSparksClosure)

/** The hue (0 until 1) that the boxes of Color Sparks and Enhance! take their colors from, provided above them. */
internal val LocalBoxHueCell = compositionLocalOf<StateCell<Float>> { error("no box hue cell provided") }

/**
 * A bright, fully saturated color near [hue] (0 until 1, going round the color wheel): the hue moved by up to a tenth
 * of the wheel at random, so neighboring boxes of one hue differ a little.
 */
internal fun randomBrightColor(hue: Float): Color {
  val degrees = ((hue + Random.nextFloat() * 0.1f) % 1f) * 360f
  return Color.hsv(degrees, 0.8f, 1f)
}

/** Shows [content] with the frames per second of the window over its top end corner. */
@Composable
internal fun ElnoviaContext.withFpsOverlay(content: @Composable ElnoviaContext.() -> Unit) {
  val context = this
  Box {
    context.content()
    Box(Modifier.matchParentSize(), contentAlignment = Alignment.TopEnd, content = ColorSparksWithFpsOverlayClosure1x1)
  }
}

/**
 * A box of [size] split in four quadrants, and these again, down to [targetDepth] levels below [depth]. Of the boxes
 * at the bottom, the first [activeBoxCount] take a new color each time the hue of [LocalBoxHueCell] changes; the
 * others keep the color they got first. The active count is shared out to the quadrants: a quarter each, and the
 * remainder one by one to the first ones.
 */
@Composable
internal fun Any.recursivelySplittingBox(size: DpSize, depth: Int, targetDepth: Int, activeBoxCount: Int) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  context.boundary {
    if (depth == targetDepth) {
      val color = if (activeBoxCount > 0) {
        randomBrightColor(read(LocalBoxHueCell.current))
      }
      else {
        remember { randomBrightColor(Random.nextFloat()) }
      }
      Spacer(Modifier.background(color).size(size.width, size.height))
    }
    else {
      val remainder = activeBoxCount % 4
      val reconcilingRemainderDistribution = List(4) { if (it < remainder) 1 else 0 }
      Column(
        content = ColorSparksRecursivelySplittingBoxClosure1x2(size, depth, targetDepth, activeBoxCount, reconcilingRemainderDistribution),
      )
    }
  }
}
