// Compose keeps the instance form of Indication only as deprecated; this example is written in it.
@file:Suppress("DEPRECATION_ERROR", "DEPRECATION")

package elnovia.ui.examples

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.interaction.noriaCollectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext

/**
 * Debug indication: red over the top half while pressed, green over the bottom half while hovered.
 */
internal object DebugIndication : Indication {
    class DefaultIndicationInstance(val isPressed: State<Boolean>, val isHovered: State<Boolean>) :
        IndicationInstance {
        override fun ContentDrawScope.drawIndication() {
            // Content is drawn first so the translucent overlays land on top of it.
            drawContent()

            val canvas = drawContext.canvas
            if (isPressed.value) {
                val paint = Paint()
                paint.color = Color.Red.applyAlpha(0.5f)

                // Covers the top half, e.g. height 40 gives a 0..20 band.
                canvas.drawRect(
                    Rect(Offset.Zero, size.copy(height = size.height / 2)),
                    paint,
                )
            }
            if (isHovered.value) {
                val paint = Paint()
                paint.color = Color.Green.applyAlpha(0.5f)
                // Starts at half height, so with height 40 it covers 20..40. The two overlays
                // never overlap.
                canvas.drawRect(
                    Rect(Offset(0f, size.height / 2), size.copy(height = size.height / 2)),
                    paint,
                )

            }
        }
    }

    /**
     * A new instance is built on each call. The State objects carry the live pressed and hovered
     * values into drawing. Compose calls this form of Indication without a view context, so the states are
     * collected with the root one.
     */
    @Composable
    override fun rememberUpdatedInstance(interactionSource: InteractionSource): IndicationInstance {
        val isHovered = noriaCollectIsHoveredAsState(interactionSource, ElnoviaContext.Root)
        val isPressed = noriaCollectIsPressedAsState(interactionSource, ElnoviaContext.Root)
        return DefaultIndicationInstance(
            isPressed,
            isHovered,
        )
    }
}
