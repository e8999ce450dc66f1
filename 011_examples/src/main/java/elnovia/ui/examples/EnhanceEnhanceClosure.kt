/*
 * Builds the "Enhance" gallery example, where two text inputs set a maximum subdivision depth and
 * an interval that are parsed on each read with fallbacks of 6 and 10 ms. Both values go to
 * launchRestart along with a current-depth state and a hue state. The current depth feeds the
 * drawn content, and the hue state reaches it through LocalBoxHueCell.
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
import fleet.compose.theme.launchRestart
import kotlin.time.Duration.Companion.milliseconds
import elnovia.state
import elnovia.ui.components.textInputModel
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

internal object EnhanceEnhanceClosure : (Gallery) -> Unit {
    override fun invoke(gallery: Gallery) {
        gallery.example("Enhance") {
            val maxSubdivisionDepthInputModel = textInputModel("6")
            val subdivisionIntervalInputModel = textInputModel("10")

            // Input that does not parse as an integer, such as "abc" or an empty field, falls back
            // to 6.
            val maxSubdivisionDepth = read(maxSubdivisionDepthInputModel.state).content.toIntOrNull() ?: 6
            // The text counts as milliseconds, so "25" becomes 25 ms, and anything non-numeric
            // gives 10 ms.
            val subdivisionInterval =
                read(subdivisionIntervalInputModel.state).content.toIntOrNull()?.milliseconds
                    ?: 10.milliseconds

            // The max depth is passed as the first argument, and the initial value is 0.
            val currentSubdivisionDepth = state(maxSubdivisionDepth) { 0 }
            val boxHueState = state { 0f }
            // Both parsed values are passed ahead of the block, which gets the interval, the depth
            // state, the max depth and the hue state.
            launchRestart(
                maxSubdivisionDepth,
                subdivisionInterval,
                block = EnhanceEnhanceClosure1x1x1(
                    subdivisionInterval,
                    currentSubdivisionDepth,
                    maxSubdivisionDepth,
                    boxHueState,
                ),
            )
            Column {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    content = EnhanceEnhanceClosure1x1x2x1(maxSubdivisionDepthInputModel, subdivisionIntervalInputModel),
                )

                Spacer(modifier = Modifier.height(4.dp))

                Row {
                    // Makes boxHueState readable below this point through LocalBoxHueCell.
                    CompositionLocalProvider(
                        LocalBoxHueCell provides boxHueState,
                    ) {
                        boundary {
                            // The content, wrapped in the FPS overlay, draws in a fixed 512 by 512
                            // dp area.
                            withModifier(Modifier.size(512.dp, 512.dp)) {
                                withFpsOverlay(EnhanceEnhanceClosure1x1x2x2x1x1x1x1(currentSubdivisionDepth))
                            }
                        }
                    }
                }
            }
        }
    }
}
