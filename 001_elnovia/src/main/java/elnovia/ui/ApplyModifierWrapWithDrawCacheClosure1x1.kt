package elnovia.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.draw.DrawCacheModifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.toSize
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.remember
import elnovia.scope
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.realizeThunk
import elnovia.ui.core.rememberNode

/**
 * Wraps the content in a node drawn by a caching draw modifier; the cache is built again only when
 * the modifier or the content size changes.
 */
internal fun ApplyModifierWrapWithDrawCacheClosure1x1(
    contentLayoutThunk: LayoutThunk,
    modifier: DrawCacheModifier,
    modifierId: ID,
    density: Density,
): @Composable ElnoviaContext.(IntRect) -> NodeWithOverlays = { viewport ->
    val context = this
    val (contentLayoutNode, contentOverlays) = realizeThunk(contentLayoutThunk, viewport)
    val size = contentLayoutNode.size.toSize()
    val drawNode = scope(modifierId) {
        rememberNode(contentLayoutNode.size) { ModifierDrawingNode(contentLayoutNode.size, modifierId, "draw cache modifier") }
    }
    val params = remember(modifier) { DrawCacheParams(density) }
    if (params.size != size || params.density != density) {
        params.size = size
        params.density = density
        modifier.onBuildCache(params)
    }
    drawNode.draw = { with(modifier) { draw() } }
    drawNode.SingleChild(context, contentLayoutNode)
    contentLayoutNode.place(IntOffset.Zero)
    NodeWithOverlays(drawNode, contentOverlays)
}
