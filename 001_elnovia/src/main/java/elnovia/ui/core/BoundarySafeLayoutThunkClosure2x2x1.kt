/*
 * Draws a minSize rectangle in errorColor at the canvas origin as a fallback drawing. Canvas state
 * is saved before drawing and restored afterwards. Any error while drawing is logged rather than
 * thrown to the caller.
 */
package elnovia.ui.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import org.jetbrains.skia.Color4f
import org.jetbrains.skia.Paint

internal class BoundarySafeLayoutThunkClosure2x2x1(
    val minSize: IntSize,
    val errorColor: Color4f
) : (RenderContext, IntRect) -> Unit {
    override fun invoke(renderContext: RenderContext, viewport: IntRect) {

        renderContext._canvas.save()
        try {

            // translate to origin
            renderContext._canvas.translateToOrigin()
            val c = RenderContext(
                renderContext._canvas.skia,
                renderContext.densityImpl,
                Offset.Zero
            )
            val canvas = renderContext._canvas as Canvas
            // The rectangle starts at the translated origin, so a minSize of 40x20 covers (0,0) to
            // (40,20).
            val rect = org.jetbrains.skia.Rect.makeWH(
                minSize.width.toFloat(), minSize.height.toFloat()
            ).toComposeRect()
            val p = Paint()
            p.color4f = errorColor
            canvas.drawRect(rect, p.asComposePaint())
        } catch (x: Throwable) {
            ElnoviaLogger.logger.error(x, "error on render")
        } finally {
            // The restore runs even when drawing fails, so this save never carries over into later
            // rendering.
            renderContext._canvas.restore()
        }
    }
}
