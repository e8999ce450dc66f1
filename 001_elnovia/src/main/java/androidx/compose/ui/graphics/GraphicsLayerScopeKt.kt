package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.OutlineCache
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.roundToIntSize
import androidx.compose.ui.unit.toSize
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.ElnoviaLogger
import elnovia.ui.core.RenderContext

// Default camera distance for all layers
/* ktlint-disable property-naming */
const val DefaultCameraDistance = 8.0f

val DefaultShadowColor = Color.Black.value.toLong()
/* ktlint-enable property-naming */

/**
 * Default GraphicsLayerScope creation factory function.
 */
fun GraphicsLayerScope(): GraphicsLayerScope = ReusableGraphicsLayerScope()

fun RenderContext.renderWithLayerScope(layoutNode: LayoutNode, viewport: IntRect) {
    // Nodes without a layer block render directly, with no save, transform or outline work.
    if (layoutNode.layerBlock == null) {
        layoutNode.render(this, viewport)
    } else {
        this._canvas.save()
        try {
            // The layer draws from its own origin, so the context below is built with a zero
            // offset.
            this._canvas.translateToOrigin()
            val context = RenderContext(this._canvas.skia, this.densityImpl, Offset.Zero)
            val canvas = this._canvas
            val size = layoutNode.size.toSize()
            val drawScope = CanvasDrawScope().apply {
                drawParams.apply {
                    this.canvas = canvas
                    density = context.densityImpl
                    this.size = size
                }
            }

            // Draws the layout node's own content; everything else goes to the canvas draw scope
            class RenderContentDrawScope(
                private val drawScope: CanvasDrawScope,
                private val layoutNode: LayoutNode,
                private val context: RenderContext,
                private val viewport: IntRect) : ContentDrawScope, DrawScope by drawScope {
                override fun drawContent() {
                    layoutNode.render(context, viewport)
                }

                /**
                 * Redirecting the canvas updates the shared draw scope, so later delegated draw
                 * calls use it too.
                 */
                override fun setCanvas(canvas: Canvas) {
                    drawScope.apply {
                        drawParams.canvas = canvas
                    }
                }
            }

            val contentDrawScope = RenderContentDrawScope(drawScope, layoutNode, context, viewport)
            val scope: GraphicsLayerScope = ReusableGraphicsLayerScope()
            // The non-null assertion holds because the null case took the other branch.
            val layerBlock = layoutNode.layerBlock!!
            //call configuration block
            layerBlock.invoke(scope)
            // The outline is computed from the shape the block just set, at the node size rounded
            // to whole pixels, always left-to-right.
            val cache = OutlineCache(context, size.roundToIntSize(), scope.shape, LayoutDirection.Ltr)

            //building drawing
            val drawing =
                drawDecorator(scope, canvas, context, cache, size.toRect()) { contentDrawScope.drawContent() }
            //render to drawscope
            run {
                val graphicsLayer = scope
                val block = transformBlock(graphicsLayer)
                val drawContext = drawScope.drawContext
                val previousSize = drawContext.size
                // Save/restore brackets the layer transform so it applies only to this drawing;
                // the size is put back as well.
                drawContext.canvas.save()
                block.invoke(drawContext.transform)
                drawing.invoke(drawScope)
                drawContext.canvas.restore()
                drawContext.size = previousSize
            }
        } catch (x: Throwable) {
            // Render errors are logged and swallowed so one faulty layer does not abort drawing of
            // its siblings.
            ElnoviaLogger.logger.error(x, "error on render")
        } finally {
            // Always paired with the save above, so a failed layer block or draw leaves the outer
            // canvas state unchanged.
            this._canvas.restore()
        }
    }
}
