package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.renderWithLayerScope
import androidx.compose.ui.input.pointer.PointerInputFilter
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

import kotlin.collections.ArrayDeque

import elnovia.ElnoviaContext
import elnovia.ID

import org.jetbrains.annotations.VisibleForTesting

/**
 * A node of the realized layout tree of a window: its size, its position in its parent, its children
 * (set by the layout that realizes it) and how it draws itself.
 */
abstract class LayoutNode(
    size: IntSize,
    val id: ID,
    val debugName: String,
    val meta: LayoutNodeLazyMeta? = null,
) {
    var size: IntSize = size

    val width: Int get() = size.width

    val height: Int get() = size.height

    /** The offset of the node in its parent, set by [place]. */
    var position: IntOffset = IntOffset.Zero
        private set

    var parent: LayoutNode? = null

    /** The children in drawing order; null until the node gets some. */
    var rememberedMutableChildren: MutableList<LayoutNode>? = null

    val children: List<LayoutNode> get() = rememberedMutableChildren ?: emptyList()

    /** The graphics layer (transform, alpha, clip, ...) the node draws in; null to draw directly. */
    var layerBlock: (GraphicsLayerScope.() -> Unit)? = null

    /** The pointer input filter of a node made by a pointer input modifier; null for other nodes. */
    open val pointerInputFilter: PointerInputFilter? get() = null

    /** The node's coordinates, with the root of its tree as the window. */
    val coordinates: LayoutCoordinates? get() = elnovia.ui.LayoutNodeCoordinates(this)

    fun place(position: IntOffset) {
        this.position = position
    }

    /** Makes children the children of this node, in this order. */
    fun setChildren(children: List<LayoutNode>) {
        rememberedMutableChildren?.forEach { if (it.parent === this && it !in children) it.parent = null }
        children.forEach { it.parent = this }
        rememberedMutableChildren = children.toMutableList()
    }

    /** Makes child the only child of this node. */
    @Suppress("FunctionName", "UNUSED_PARAMETER")
    fun SingleChild(context: ElnoviaContext, child: LayoutNode) {
        if (rememberedMutableChildren?.singleOrNull() !== child) setChildren(listOf(child))
    }

    /** Draws the part of the node inside viewport, in the node's own coordinates. */
    abstract fun RenderContext.render(viewport: IntRect)

    @JvmName("renderIn")
    fun render(context: RenderContext, viewport: IntRect) {
        with(context) { render(viewport) }
    }

    override fun toString(): String = "$debugName#$id"
}

@Deprecated("Use Compose API")
@VisibleForTesting
fun EmptyLayoutNode(size: IntSize, id: ID): LayoutNode {
    return RenderNode(size, id, "empty", LayoutNodeLazyMeta.empty) {
    }
}

@Deprecated("Use Compose API")
fun RenderNode(
    size: IntSize,
    id: ID,
    name: String = "render",
    meta: LayoutNodeLazyMeta?,
    render: RenderContext.(IntRect) -> Unit,
): LayoutNode {
    val node = object : LayoutNode(size, id, name, meta) {
        override fun RenderContext.render(viewport: IntRect) {
            render(viewport)
        }

    }
    return node
}

@Deprecated("Use Compose API")
@VisibleForTesting
@Composable
fun <T : LayoutNode> ElnoviaContext.rememberNode(size: IntSize, constructor: () -> T): T {
    return remember(size) { constructor() }
}

@Deprecated("Use Compose API")
fun LayoutNode.print(indent: Int = 0) {
    val s = toStringTree(indent)
    println(s)
}

@Deprecated("Use Compose API")
fun LayoutNode.toStringTree(indent: Int = 0): String {
    return buildString {
        appendLayoutNode(this@toStringTree, indent)
    }
}

private fun StringBuilder.appendLayoutNode(layoutNode: LayoutNode, indent: Int = 0) {
    // Indent grows by two spaces per level; position and size come from bounds.
    append(" ".repeat(indent) + "${layoutNode.debugName} ${layoutNode.id} (${layoutNode.bounds.left}/${layoutNode.bounds.top}, ${layoutNode.bounds.width}×${layoutNode.bounds.height})\n")
    for (child in layoutNode.children) {
        appendLayoutNode(child, indent + 2)
    }
}

@Deprecated("Use Compose API")
fun LayoutNode.treeSeq(): Sequence<LayoutNode> {
    // Depth-first preorder: each node comes before its subtree.
    return sequenceOf(this) + children.flatMap { it.treeSeq() }
}

@Deprecated("Use Compose API")
fun LayoutNode.asBFSSequence(): Sequence<LayoutNode> = sequence {
    val queue = ArrayDeque<LayoutNode>()
    // The root is yielded before its children, giving level order.
    yield(this@asBFSSequence)
    queue.add(this@asBFSSequence)
    while (queue.isNotEmpty()) {
        val node = queue.removeFirst()
        // children are enqueued as they are yielded
        yieldAll(node.children.asSequence().map(LayoutNodeAsBFSSequenceClosure1x1(queue)))
    }
}

private fun LayoutNode.pathWhile(predicate: (LayoutNode) -> Boolean): List<LayoutNode> {
    // A failing root yields an empty path, not a single node.
    if (!predicate(this)) {
        return emptyList()
    }

    // Picks the longest matching path among children; ties keep the first child, and a node with
    // no matching child ends the path.
    val subPath = children.asSequence().map {
        it.pathWhile(predicate)
    }.maxByOrNull { it.size } ?: emptyList()
    return listOf(this) + subPath
}

fun LayoutNode.boundsInWindow(): IntRect {
    return IntRect(positionInWindow(), size)
}

fun LayoutNode.positionInWindow(): IntOffset {
    // Sums positions up the parent chain; a node without a parent reports its own position.
    var currentNode = this.parent
    var currentPosition = position
    while (currentNode != null) {
        currentPosition += currentNode.position
        currentNode = currentNode.parent
    }
    return currentPosition
}

/**
 * returns the transformed child viewport
 */
internal fun childViewport(childBounds: IntRect, parentViewport: IntRect): IntRect? {
    // Returns null when the child lies wholly outside the viewport, so renderChild skips it.
    if (!childBounds.overlaps(parentViewport)) return null
    // Converts the overlap into child-local coordinates; e.g. child at (10,20) size 50×50 and
    // viewport (0,0)-(40,40) gives (0,0)-(30,20).
    val intersection = childBounds.intersect(parentViewport).translate(IntOffset(-childBounds.left, -childBounds.top))
    return intersection

}

/**
 * returns the transformed child viewport
 */
internal fun childViewport(
    origin: IntOffset,
    width: Int?,
    height: Int?,
    parentViewport: IntRect,
): IntRect {
    // Each edge is shifted into child space and clamped to the child's extent, so the result never
    // goes negative and is empty when there is no overlap.
    return IntRect(
        left = (parentViewport.left - origin.x).coerceIn(0, width),
        top = (parentViewport.top - origin.y).coerceIn(0, height),
        right = (parentViewport.right - origin.x).coerceIn(0, width),
        bottom = (parentViewport.bottom - origin.y).coerceIn(0, height),
    )
}

internal fun RenderContext.renderChild(child: LayoutNode, parentViewport: IntRect) {
    val childViewport =
        childViewport(child.bounds, parentViewport) ?: return /* fully outside parent's viewport */
    val newRenderContext = RenderContext(
        _canvas.skia,
        densityImpl,
        _canvas.origin + Offset(child.position.x.toFloat(), child.position.y.toFloat()),
    )
    with(newRenderContext) {
        renderWithLayerScope(child, childViewport)
    }
}

val LayoutNode.bounds: IntRect
    get() = IntRect(
        offset = position,
        size = size,
    )
