package elnovia.ui.core

import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

class ContainerNode(
    size: IntSize,
    id: Int,
    debugName: String,
    meta: LayoutNodeLazyMeta? = null
) : LayoutNode(size, id, debugName, meta) {

    override fun RenderContext.render(viewport: IntRect) {
        // Children render in stored order, so later children draw over earlier ones; no children
        // draws nothing.
        rememberedMutableChildren?.forEach { renderChild(it, viewport) }
    }

}
