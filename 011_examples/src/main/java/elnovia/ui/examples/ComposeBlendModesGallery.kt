/*
 * Shows how each Compose blend mode combines a blue rectangle with a red circle.
 * composeBlendModesGallery walks blendModes and renders one labeled row per entry, whose
 * circleLayout box carries greyRectangleBlending. The circle's red background is drawn first, and
 * the rectangle is then drawn over the same bounds with that entry's blend mode.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

fun composeBlendModesGallery(): Gallery =
    gallery(
        "Compose Blend Modes Gallery",
        ElnoviaExamples.sourceCodeForFile("ComposeBlendModesGallery.kt"),
    ) {
        example("Compose Blend Modes Gallery") {
            // With reverseLayout set, the Column places its children from the bottom up, so the
            // header and the earliest rows sit below the later ones.
            Column(
                modifier = Modifier.width(300.dp)
                    .padding(vertical = 50.dp)
                    .padding(start = 50.dp, end = 50.dp),
                reverseLayout = true
            ) {
                UiText("Draw blue rectangle on top of red circle using different blend modes", style = TextStyleKeys.header3)
                Spacer(Modifier.height(16.dp))
                // The separator is skipped for index 0, so separators appear only between rows.
                // The index i is the entry's position in blendModes and is shown in the label.
                blendModes.forEachIndexed { i, blendMode ->
                    if(i != 0) {
                        horizontalSeparator(modifier = Modifier.padding(vertical = 24.dp), color = Color.White)
                    }
                    Spacer(Modifier.height(16.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weight gives the label whatever row width is left after the 60 dp
                        // circle and the 200 dp spacer.
                        withModifier(modifier = Modifier.weight(1f)) {
                            Box(contentAlignment = Alignment.Center) {
                                UiText("$i: $blendMode", style = TextStyleKeys.header3)
                            }
                        }
                        // The blending modifier sits ahead of size and background in
                        // circleLayout's chain, so its drawing covers the whole 60 dp square
                        // around the circle.
                        circleLayout(Modifier.greyRectangleBlending(blendMode))
                        Spacer(Modifier.width(200.dp))
                    }
                }
            }
        }
    }

@Composable
fun ElnoviaContext.circleLayout(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.size(60.dp)
            .background(Color.Red, CircleShape)
    )
}

/**
 * Order only affects the numbering on screen.
 */
private val blendModes = listOf(
    BlendMode.Clear,
    BlendMode.Src,
    BlendMode.Dst,
    BlendMode.SrcOver,
    BlendMode.DstOver,
    BlendMode.SrcIn,
    BlendMode.DstIn,
    BlendMode.SrcOut,
    BlendMode.DstOut,
    BlendMode.SrcAtop,
    BlendMode.DstAtop,
    BlendMode.Xor,
    BlendMode.Plus,
    BlendMode.Modulate,
    BlendMode.Screen,
    BlendMode.Overlay,
    BlendMode.Darken,
    BlendMode.Lighten,
    BlendMode.ColorDodge,
    BlendMode.ColorBurn,
    BlendMode.Hardlight,
    BlendMode.Softlight,
    BlendMode.Difference,
    BlendMode.Exclusion,
    BlendMode.Multiply,
    BlendMode.Hue,
    BlendMode.Saturation,
    BlendMode.Color,
    BlendMode.Luminosity
)

// Draws a blue rectangle over the content using the given blend mode
private fun Modifier.greyRectangleBlending(blendMode: BlendMode) = drawWithContent {
    // Drawing the content first makes the red circle the destination for the rectangle drawn next.
    // The rectangle fills the square, so its corners blend where there is no red beneath.
    drawContent()
    drawRect(
        brush = SolidColor(Color.Blue),
        blendMode = blendMode
    )
}
