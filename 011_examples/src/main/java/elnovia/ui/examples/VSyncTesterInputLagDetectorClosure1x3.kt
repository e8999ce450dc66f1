/*
 * Draws the input-lag test area. On each canvas draw it feeds the current cursor position into the
 * shared velocity tracker. It then paints a blue dot at the cursor, a red dot at the position
 * extrapolated framesAhead steps forward, and a black ring whose radius is speed times
 * framesAhead. A text column over the canvas explains the controls and shows the current
 * framesAhead value.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import kotlin.math.pow
import kotlin.math.sqrt

internal class VSyncTesterInputLagDetectorClosure1x3(
    private val cursorVelocityTracker: CursorVelocityTracker,
    private val cursorPosition: MutableState<Offset?>,
    private val framesAhead: MutableState<Int>
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(box: BoxScope) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            cursorPosition.value?.let { cursorPositionValue ->
                cursorVelocityTracker.update(position = cursorPositionValue)
                cursorVelocityTracker.velocity?.let { velocity ->
                    val velocityAbs = sqrt(velocity.x.pow(2) + velocity.y.pow(2))

                    drawCircle(
                        color = Color.Black,
                        radius = velocityAbs * framesAhead.value,
                        style = Stroke(width = 2f),
                        center = cursorPositionValue
                    )

                    // Red marks where the cursor would be after framesAhead more steps at this
                    // velocity: (100, 50) + (3, 4) * 2 = (106, 58).
                    drawCircle(
                        color = Color.Red,
                        radius = 3f,
                        center = cursorPositionValue + velocity * framesAhead.value.toFloat(),
                    )
                }

                // Drawn after the ring and red dot, so the current-position dot sits on top.
                drawCircle(
                    color = Color.Blue,
                    radius = 3f,
                    center = cursorPositionValue,
                )
            }
        }

        Column(modifier = Modifier.padding(4.dp)) {
            UiText(
                "Move your mouse in this area to test the input lag\n" +
                        "The cursor should match with red when moved with constant speed.\n" +
                        "Left mouse button / Left mouse button + Shift -> increase/decrease expected input lag\n" +
                        "Right mouse button -> simulate mouse movement with robot\n" +
                        "Expected input lag is ${framesAhead.value} frame${if (framesAhead.value == 1) "" else "s"}",
                paragraphStyle = ElnoviaParagraphStyle.multiline,
                style = TextStyleKeys.defaultMultiline
            )
        }
    }
}
