/*
 * Draws a layout node, applying the graphics-layer settings from its layer block if it has one.
 * The block fills a fresh GraphicsLayerScope. Its shape gives the clip outline and its
 * transformOrigin gives the pivot. A CanvasDrawScope then applies translation, rotation, scale,
 * clip and alpha to the shared canvas before the node renders through a new context. The canvas
 * save is paired with the restore in finally, so these changes are undone even when rendering
 * throws.
 */
@file:JvmName("ElnoviaGraphicsLayerScopeKt")

package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.roundToIntSize
import androidx.compose.ui.unit.toSize
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.ElnoviaLogger
import elnovia.ui.core.RenderContext

// The layer transform and clip of the fork's layer drawing are done here with the served draw API.
fun RenderContext.renderWithLayerScope(layoutNode: LayoutNode, viewport: IntRect) {
    // Without a layer block there is nothing to transform, so the node renders with this context
    // as given.
    if (layoutNode.layerBlock == null) {
        layoutNode.render(this, viewport)
    } else {
        this._canvas.save()
        try {
            this._canvas.translateToOrigin()
            val context = RenderContext(this._canvas.skia, this.densityImpl, Offset.Zero)
            val size = layoutNode.size.toSize()
            val scope = GraphicsLayerScope()
            val layerBlock = layoutNode.layerBlock!!
            //call configuration block
            layerBlock.invoke(scope)
            val outline = scope.shape.createOutline(size.roundToIntSize().toSize(), LayoutDirection.Ltr, context.densityImpl)
            CanvasDrawScope().draw(context.densityImpl, LayoutDirection.Ltr, this._canvas, size) {
                // The pivot fractions scale to pixels: fractions 0.5 on a 200x100 node give a
                // pivot of (100, 50).
                val pivot = Offset(scope.transformOrigin.pivotFractionX * size.width, scope.transformOrigin.pivotFractionY * size.height)
                withTransform({
                    translate(scope.translationX, scope.translationY)
                    rotate(scope.rotationZ, pivot)
                    scale(scope.scaleX, scope.scaleY, pivot)
                    if (scope.clip) clipPath(Path().apply { addOutline(outline) })
                }) {
                    // Alpha below one renders into a layer the size of the node, so the whole
                    // subtree fades as one image.
                    if (scope.alpha < 1f) {
                        drawContext.canvas.saveLayer(size.toRect(), Paint().apply { alpha = scope.alpha })
                        layoutNode.render(context, viewport)
                        drawContext.canvas.restore()
                    } else {
                        layoutNode.render(context, viewport)
                    }
                }
            }
        } catch (x: Throwable) {
            // Errors are logged, not rethrown, and the finally block still restores the canvas.
            ElnoviaLogger.logger.error(x, "error on render")
        } finally {
            this._canvas.restore()
        }
    }
}
