/*
 * Renders a boundary by fetching the boundary state's layout node and rendering it within the
 * viewport through a layer scope. If fetching the node throws, it fills the viewport with the
 * error color instead.
 */
package elnovia.ui.core

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.renderWithLayerScope
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import org.jetbrains.skia.Color4f
import org.jetbrains.skia.Paint

class BoundaryLayoutNode internal constructor(
    nodeSize: IntSize,
    id: elnovia.ID,
    private val boundaryState: BoundaryState,
    private val errorColor: Color4f
) : LayoutNode(nodeSize, id, "boundary", null) {

    override fun RenderContext.render(viewport: IntRect) {
        val trySnapshot = runCatching {
            // Read observation is suppressed, so rendering registers no snapshot dependency on the
            // node.
            Snapshot.withoutReadObservation {
                boundaryState.layoutNode
            }
        }.onSuccess { layoutNode ->
            renderWithLayerScope(layoutNode, viewport)
        }

        trySnapshot.onFailure {
            // The fill rectangle starts at the canvas origin and uses only the viewport's width
            // and height, not its offset.
            withCanvas { canvas ->
                canvas.drawRect(
                    org.jetbrains.skia.Rect.makeWH(viewport.width.toFloat(), viewport.height.toFloat()).toComposeRect(),
                    Paint().apply { color4f = errorColor }.asComposePaint()
                )
            }
        }

    }
}
