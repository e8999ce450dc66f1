/*
 * A layout node that stores an optional graphics layer block and renders by drawing each
 * remembered child within the viewport.
 */
package elnovia.ui.core

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import elnovia.ID

open class ContainerNode(
    size: IntSize,
    id: ID,
    debugName: String = "container",
    meta: LayoutNodeLazyMeta? = null,
    layerBlock: (GraphicsLayerScope.() -> Unit)? = null,
) : LayoutNode(size, id, debugName, meta) {
    init {
        this.layerBlock = layerBlock
    }


    override fun RenderContext.render(viewport: IntRect) {
        // Draws nothing when rememberedMutableChildren is null.
        rememberedMutableChildren?.forEach { renderChild(it, viewport) }
    }

}
