/*
 * Builds the Color Sparks gallery example from two text inputs, a subdivision depth and an active
 * box count, which are parsed each time the body runs. A control row receives both input models
 * and the total box count. Beneath it, a 512 by 512 dp area with an FPS overlay renders the boxes
 * for the parsed values.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.launchOnce
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.components.textInputModel
import elnovia.ui.withModifier
import kotlin.math.pow
import kotlin.math.roundToInt

internal object ColorSparksColorSparksClosure : (Gallery) -> Unit {
    override fun invoke(gallery: Gallery): Unit = gallery.example("Color Sparks") {
        val subdivisionDepthInputModel = textInputModel("7")
        val activeBoxCountInputModel = textInputModel("1")

        // Falls back to 7 when the text is not an integer; the cast throws if the state does not
        // hold TextInputData.
        val subdivisionDepth =
            (subdivisionDepthInputModel.state.read() as TextInputData).content.toIntOrNull() ?: 7
        // Each level splits a box into four, so depth 7 gives 4^7 = 16384 boxes; from depth 16 the
        // float exceeds Int.MAX_VALUE and roundToInt clamps it to that value.
        val totalBoxCount = 4f.pow(n = subdivisionDepth).roundToInt()
        // Number of boxes that keep changing, capped at the total box count.
        val reconcilingBoxCount =
            (activeBoxCountInputModel.state.read() as TextInputData).content.toIntOrNull()
                ?.coerceAtMost(maximumValue = totalBoxCount) ?: 1

        // One hue cell is shared by launchOnce and, through LocalBoxHueCell, by the box content.
        val boxHueState = state { 0f }

        launchOnce(ColorSparksColorSparksClosure1x1x1(boxHueState))

        Column {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                content = ColorSparksColorSparksClosure1x1x2x1(
                    subdivisionDepthInputModel,
                    activeBoxCountInputModel,
                    totalBoxCount,
                ),
            )
            Spacer(Modifier.height(4.dp))
            Row {
                withModifier(Modifier.size(512.dp, 512.dp)) {
                    withFpsOverlay {
                        CompositionLocalProvider(
                            LocalBoxHueCell provides boxHueState,
                            content = ColorSparksColorSparksClosure1x1x2x2x1x1x1(subdivisionDepth, reconcilingBoxCount),
                        )
                    }
                }
            }
        }
    }
}
