/*
 * Adapts Compose measurement (a layout lambda, a MeasurePolicy, a MultiContentMeasurePolicy or a
 * LayoutModifier) to the ElnoviaContext model, where measuring yields a LayoutThunk. A LayoutThunk
 * holds size, constraints, alignment lines and a deferred realize lambda that turns a viewport
 * into a node with overlays. For policy-based measurables, the policy is measured, placeChildren
 * records child placements, and containerLayoutThunk merges the children's shifted alignment lines
 * and later realizes the children into a remembered ContainerNode. Repaint highlighting can wrap
 * the layout lambda so that, in debug mode, the realized node sits inside an extra tinted
 * container.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.HorizontalAlignmentLine
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.layout.VerticalAlignmentLine
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.constrain
import fleet.preferences.isFleetDebugMode
import fleet.util.AtomicRef
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.delay
import elnovia.Bindings
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import org.jetbrains.annotations.VisibleForTesting

/**
 * Per-thread Boolean flag; each thread sees false until it sets its own value. It is PublishedApi
 * so public inline functions can reach it.
 */
@PublishedApi
internal val MeasuringIntrinsicsThreadLocal = ThreadLocal.withInitial { false }

// Realizes the block and centers its node inside a container sized by the constraints.
private fun centeredRealizeBlock(
    constraints: Constraints,
    realizeBlock: @Composable ElnoviaContext.(viewport: IntRect) -> NodeWithOverlays
): @Composable ElnoviaContext.(IntRect) -> NodeWithOverlays
{
    return { viewport ->
        val (originalNode, overlays) = realizeBlock(viewport)
        val size = constraints.constrain(originalNode.size)
        val id = ID()
        val containerNode = rememberNode(size) { ContainerNode(size, id) }
        containerNode.SingleChild(this, originalNode)
        // The child is centred in the constrained size, so the offset goes negative when the
        // constraints shrink the size below the child. Example: min and max width 100 with a
        // 60-wide child gives x = 20; a 120-wide child with max 100 gives x = -10.
        val x = (size.width - originalNode.width) / 2
        val y = (size.height - originalNode.height) / 2
        originalNode.place(IntOffset(x, y))
        NodeWithOverlays(containerNode, overlays)
    }
}

/**
 * Wraps an already computed thunk: the constraints passed at measure time are ignored, and the
 * same thunk comes back for any constraints.
 */
@Composable
inline fun ElnoviaContext.LayoutBuilder(thunk: LayoutThunk): LayoutBuilder
{
    return LayoutBuilder { thunk }
}

@Deprecated("Use Compose API")
@VisibleForTesting
@Composable
fun ElnoviaContext.LayoutBuilder(
    id: ID = ID(),
    parentData: Any? = null,
    layout: @Composable ElnoviaContext.(Constraints) -> LayoutThunk,
) : LayoutBuilder
{
    // Derives a child emission stack tagged with the lambda's debug location, then defers to the
    // overload that takes an explicit stack.
    return LayoutBuilder(id, layoutEmissionStack.child(DebugLocation(layout)), parentData, layout)
}

@Deprecated("Use Compose API")
@Composable
fun ElnoviaContext.LayoutBuilder(
    id: ID = ID(),
    layoutEmissionStack: LayoutEmissionStack,
    parentData: Any? = null,
    layout: @Composable ElnoviaContext.(Constraints) -> LayoutThunk,
) : LayoutBuilder
{
    // Wrapping happens before remember because the wrapped lambda is one of the remember keys.
    // With highlighting off it is the original lambda itself.
    val repaintHighlightedLayout = repaintHighlight(layout)
    val bindings = this.bindings
    val composer = currentComposer
    // The debug focus node is only looked up while visitedNodes is being collected; otherwise
    // nothing is registered.
    val debugFocusNode = if (visitedNodes != null) DebugFocusNodeLocal.current else null

    // Only parentData, the (possibly wrapped) layout and bindings are keys. A different id,
    // emission stack or composer on a later call keeps the LayoutBuilder built earlier.
    return remember(parentData, repaintHighlightedLayout, bindings)
    {
        // Runs only when the remembered value is recreated, not on every recomposition.
        debugFocusNode?.addDebugChildLayoutID(id)
        val composableMeasurable = ComposableMeasurable(bindings, parentData, repaintHighlightedLayout)

        LayoutBuilder(layoutEmissionStack, composableMeasurable, id, this@LayoutBuilder, composer)
    }
}

/**
 * parentData is fixed when the measurable is created. Measuring simply calls the lambda with the
 * incoming constraints.
 */
fun ComposableMeasurable(
    bindings: Bindings,
    parentData: Any? = null,
    layout: @Composable ElnoviaContext.(Constraints) -> LayoutThunk,
) : ComposableMeasurable
{
    return object : ComposableMeasurable
    {
        override val parentData: Any? get() = parentData

        @OptOutFromScopes
        @Composable
        override fun ElnoviaContext.measure(constraints: Constraints): LayoutThunk
        {
            return layout(constraints)
        }

        // A layout lambda is measured only in composition, so it reports no intrinsic size.
        override fun minIntrinsicWidth(height: Int): Int = 0

        override fun maxIntrinsicWidth(height: Int): Int = 0

        override fun minIntrinsicHeight(width: Int): Int = 0

        override fun maxIntrinsicHeight(width: Int): Int = 0
    }
}

/**
 * Runs a single-content MeasurePolicy with the builders as measurables. Each call gets a fresh
 * ElnoviaMeasureScope from the captured density and layout direction.
 */
fun ComposableMeasurable(
    density: Density,
    layoutDirection: LayoutDirection,
    measurePolicy: MeasurePolicy,
    layoutBuilders: List<LayoutBuilder>,
    id: ID
) : ComposableMeasurable
{
    return object : ComposableMeasurable {
        override val parentData: Any? get() = null

        @Composable
        override fun ElnoviaContext.measure(constraints: Constraints): LayoutThunk {
            val measurePolicyResult =
                with(ElnoviaMeasureScope(density, layoutDirection)) {
                    with(measurePolicy) {
                        measure(layoutBuilders, constraints)
                    }
                }

            // Must run before the placements are collected below, since placement is read from
            // each builder's thunk after this call.
            measurePolicyResult.placeChildren()


            return containerLayoutThunk(
                id,
                layoutBuilders.mapNotNull { it.layoutThunk?.placement },
                measurePolicyResult.width,
                measurePolicyResult.height,
                measurePolicyResult.alignmentLines,
                constraints
            )
        }

        /**
         * Intrinsics are answered entirely by the policy, so they stay consistent with how it
         * measures.
         */
        override fun minIntrinsicWidth(height: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(measurePolicy) {
                    minIntrinsicWidth(layoutBuilders, height)
                }
            }
        }

        override fun maxIntrinsicWidth(height: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(measurePolicy) {
                    maxIntrinsicWidth(layoutBuilders, height)
                }
            }
        }

        override fun minIntrinsicHeight(width: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(measurePolicy) {
                    minIntrinsicHeight(layoutBuilders, width)
                }
            }
        }

        override fun maxIntrinsicHeight(width: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(measurePolicy) {
                    maxIntrinsicHeight(layoutBuilders, width)
                }
            }
        }
    }
}

/**
 * Same flow as the single-content variant, but the policy receives the nested lists while
 * placements are gathered from one flattened list.
 */
fun ComposableMeasurable(
    measurePolicy: MultiContentMeasurePolicy,
    layoutBuilders: List<List<LayoutBuilder>>,
    density: Density,
    layoutDirection: LayoutDirection,
    id: ID
) : ComposableMeasurable
{
    // Flattened once at creation, so placements follow content-group order then builder order.
    // Builders added to the inner lists later reach the policy but not this list.
    val flattenBuilders = layoutBuilders.flatten()
    return object : ComposableMeasurable {
        override val parentData: Any? get() = null

        @Composable
        override fun ElnoviaContext.measure(constraints: Constraints): LayoutThunk {
            val measurePolicyResult =
                with(ElnoviaMeasureScope(density, layoutDirection)) {
                    with(measurePolicy) {
                        measure(layoutBuilders, constraints)
                    }
                }

            measurePolicyResult.placeChildren()

            return containerLayoutThunk(
                id,
                flattenBuilders.mapNotNull { layoutBuilder -> layoutBuilder.layoutThunk?.placement },
                measurePolicyResult.width,
                measurePolicyResult.height,
                measurePolicyResult.alignmentLines,
                constraints
            )
        }

        override fun minIntrinsicWidth(height: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(measurePolicy) {
                    minIntrinsicWidth(layoutBuilders, height)
                }
            }
        }

        override fun maxIntrinsicWidth(height: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(measurePolicy) {
                    maxIntrinsicWidth(layoutBuilders, height)
                }
            }
        }

        override fun minIntrinsicHeight(width: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(measurePolicy) {
                    minIntrinsicHeight(layoutBuilders, width)
                }
            }
        }

        override fun maxIntrinsicHeight(width: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(measurePolicy) {
                    maxIntrinsicHeight(layoutBuilders, width)
                }
            }
        }
    }
}

/**
 * Applies a LayoutModifier around one content builder; the content's parentData passes through
 * unchanged.
 */
fun ComposableMeasurable(
    density: Density,
    layoutDirection: LayoutDirection,
    modifier: LayoutModifier,
    contentLayoutBuilder: LayoutBuilder,
    modifierId: ID
) : ComposableMeasurable {
    return object : ComposableMeasurable {
        override val parentData: Any? get() = contentLayoutBuilder.parentData

        @OptOutFromScopes
        @Composable
        override fun ElnoviaContext.measure(constraints: Constraints): LayoutThunk {
            val contentMeasurable = contentLayoutBuilder
            val measurePolicyResult =
                with(ElnoviaMeasureScope(density, layoutDirection)) {
                    with(modifier) {
                        measure(contentMeasurable, constraints)
                    }
                }
            // Precondition: the modifier's measure must have measured the content, otherwise this
            // throws.
            val contentLayoutThunk = contentMeasurable.layoutThunk!!

            measurePolicyResult.placeChildren()

            // Likewise, placeChildren must have placed the content, so this line has to stay after
            // the call above.
            val contentPlacement = contentLayoutThunk.placement!!
            val size = IntSize(measurePolicyResult.width, measurePolicyResult.height)

            // The wrapper takes on the content's z-index, so sorting in an enclosing container
            // treats it like the content.
            val zIndex =
                contentPlacement.zIndex
            // Content lines are shifted into the modifier's coordinates before the modifier's own
            // lines are merged. Example: a content baseline of 10 placed at y = 4 becomes 14, then
            // is combined by the line's merger with any baseline the modifier reports.
            val alignmentLines = mutableMapOf<AlignmentLine, Int>()
            alignmentLines.mergeLines(contentLayoutThunk.alignmentLines)
            alignmentLines.offsetLines(contentPlacement.position)
            alignmentLines.mergeLines(measurePolicyResult.alignmentLines)
            // The scope brackets node creation so the container is remembered under modifierId.
            // enter and exit must stay paired; when elnoviaState is null both are skipped.
            elnoviaState?.enterScope(modifierId)
            val containerNode = rememberNode(size) {
                ContainerNode(size, modifierId)
            }
            elnoviaState?.exitScope()
            // The thunk itself carries ID.NULL; modifierId identifies only the container node.
            return LayoutThunk(
                ID.NULL,
                width = size.width,
                height = size.height,
                constraints,
                alignmentLines,
                zIndex
            ) { viewport: IntRect ->
                val childViewport = childViewport(
                    contentPlacement.position,
                    contentLayoutThunk.width,
                    contentLayoutThunk.height,
                    viewport
                )
                // The content is realized against a viewport derived from its own position and
                // size. It is then moved to its placement and given its layer block.
                val realizedContent = realizeThunk(contentLayoutThunk, childViewport)
                realizedContent.node.place(contentPlacement.position)
                realizedContent.node.layerBlock = contentPlacement.layerBlock
                containerNode.SingleChild(this, realizedContent.node)
                NodeWithOverlays(containerNode, realizedContent.overlays)
            }
        }

        override fun minIntrinsicWidth(height: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(modifier) {
                    minIntrinsicWidth(contentLayoutBuilder, height)
                }
            }
        }

        override fun maxIntrinsicWidth(height: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(modifier) {
                    maxIntrinsicWidth(contentLayoutBuilder, height)
                }
            }
        }

        override fun minIntrinsicHeight(width: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(modifier) {
                    minIntrinsicHeight(contentLayoutBuilder, width)
                }
            }
        }

        override fun maxIntrinsicHeight(width: Int): Int {
            return with(ElnoviaMeasureScope(density, layoutDirection)) {
                with(modifier) {
                    maxIntrinsicHeight(contentLayoutBuilder, width)
                }
            }
        }
    }
}

/**
 * Replaces only parentData. Measurement and all four intrinsics delegate to the wrapped
 * measurable.
 */
fun ComposableMeasurable.withParentData(parentData: Any?): ComposableMeasurable
{
    val that = this
    return object : ComposableMeasurable
    {
        override val parentData: Any? get() = parentData

        @OptOutFromScopes
        @Composable
        override fun ElnoviaContext.measure(constraints: Constraints): LayoutThunk
        {
            return with(that) { measure(constraints) }
        }

        override fun minIntrinsicWidth(height: Int): Int { return that.minIntrinsicWidth(height) }

        override fun maxIntrinsicWidth(height: Int): Int { return that.maxIntrinsicWidth(height) }

        override fun minIntrinsicHeight(width: Int): Int { return that.minIntrinsicHeight(width) }

        override fun maxIntrinsicHeight(width: Int): Int { return that.maxIntrinsicHeight(width) }
    }
}

/**
 * Replaces only measurement. parentData and intrinsics still come from the original measurable, so
 * they describe it rather than the new lambda.
 */
fun ComposableMeasurable.modify(layout: @Composable ElnoviaContext.(Constraints) -> LayoutThunk): ComposableMeasurable
{
    val that = this
    return object: ComposableMeasurable
    {
        override val parentData: Any? get() = that.parentData

        @Composable
        override fun ElnoviaContext.measure(constraints: Constraints): LayoutThunk
        {
            return layout(constraints)
        }

        override fun minIntrinsicWidth(height: Int): Int { return that.minIntrinsicWidth(height) }

        override fun minIntrinsicHeight(width: Int): Int  { return that.minIntrinsicHeight(width)}

        override fun maxIntrinsicWidth(height: Int): Int { return that.maxIntrinsicWidth(height) }

        override fun maxIntrinsicHeight(width: Int): Int { return that.maxIntrinsicHeight(width)  }
    }
}

/**
 * Builds a new LayoutBuilder that reuses this builder's emission stack and composer but measures
 * with the given lambda. It is remembered per receiver and wrapped lambda.
 */
@Composable
fun LayoutBuilder.modify(layout: @Composable ElnoviaContext.(Constraints) -> LayoutThunk): LayoutBuilder
{
    val that = this
    val context = elnoviaContext
    val repaintHighlightedLayout = context.repaintHighlight(layout)

    return context.remember(this, repaintHighlightedLayout)
    {
        LayoutBuilder(
            that.emissionStack,
            that.composableMeasurable.modify(repaintHighlightedLayout),
            ID.NULL,
            context,
            that.composer
        )
    }
}

@Composable
fun ElnoviaContext.EmptyLayoutBuilder(id: ID = ID(), emissionStack: LayoutEmissionStack =
    layoutEmissionStack.child(DebugLocation("EmptyLayoutBuilder"))): LayoutBuilder
{
    // Reports exactly the minimum constraints as its size. Example: min 0x0 gives an empty 0x0
    // thunk, and min 40x10 gives 40x10.
    return LayoutBuilder(id, emissionStack) { constraints ->  EmptyLayoutThunk(id, IntSize(constraints.minWidth, constraints.minHeight), constraints) }
}

/**
 * Thin alias: measuring is delegated to the builder with the same constraints.
 */
@Deprecated("Use Compose API")
@Composable
@OptOutFromScopes
fun ElnoviaContext.performLayout(
    layoutBuilder: LayoutBuilder,
    constraints: Constraints
): LayoutThunk = layoutBuilder.measure(constraints)

/**
 * Keeps the inner thunk's id and size unless overridden, but drops its alignment lines and resets
 * zIndex to 0. The debug-mode check happens at realize time, not at measure time.
 */
@Composable
private fun ElnoviaContext.withOverlayInDebugMode(layoutThunk: LayoutThunk, forcedWidth: Int? = null, forcedHeight: Int? = null, constraints: Constraints, highlighting: (RenderContext, bounds: IntRect, size: IntSize) -> Unit): LayoutThunk
{
    return LayoutThunk(
        layoutThunk.id,
        width = forcedWidth ?: layoutThunk.width,
        height = forcedHeight ?: layoutThunk.height,
        constraints,
        alignmentLines = mapOf(),
        zIndex = 0.0f
    ) { viewport: IntRect ->
        val realized = realizeThunk(layoutThunk, viewport)
        if (isFleetDebugMode()) {
            val tintId = ID()
            // The tint container renders the highlighting callback first and the children after,
            // so the highlight is drawn beneath the wrapped node, which sits at offset zero.
            val layoutNodeWithRedTint = rememberNode(realized.node.size)
            {
                object : ContainerNode(realized.node.size, tintId)
                {
                    override fun RenderContext.render(viewport: IntRect)
                    {
                        val nodeBounds = IntRect(0, 0, size.width, size.height)
                        highlighting(this, nodeBounds, size)
                        children.forEach { renderChild(it, viewport) }
                    }
                }
            }
            layoutNodeWithRedTint.SingleChild(this, realized.node)
            realized.node.place(IntOffset.Zero)

            NodeWithOverlays(
                layoutNodeWithRedTint,
                overlays = realized.overlays
            )
        }
        else
        {
            realized
        }
    }
}

@Deprecated("This should have never been public, use your own logger!")
val logger: KLogger = KLoggers.logger(LayoutBuilder::class)

/**
 * Off by default. Being a static local, changing the provided value recomposes everything under
 * the provider.
 */
val LocalRepaintHighlight: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }

// While repaint highlighting is on, the layout gets a debug overlay for a second after each (re)launch of the effect.
@Composable
private fun ElnoviaContext.repaintHighlight(original: @Composable ElnoviaContext.(Constraints) -> LayoutThunk): @Composable ElnoviaContext.(Constraints) -> LayoutThunk
{
    // With the local off, the original lambda is returned unchanged and no state or effect is
    // created.
    val repaintHighlightEnabled = getCurrent(LocalRepaintHighlight)
    if (!repaintHighlightEnabled) return original

    val identity = remember(Unit) { AtomicRef(Any()) }
    val isHighlighting = remember(Unit) { mutableStateOf(false) }

    // The effect is keyed on the current identity object. It highlights for 1000 ms, clears, and
    // after 20 ms stores a new identity, so it relaunches only when a later recomposition reads
    // that new key.
    LaunchedEffect(identity.get()) {
        isHighlighting.value = true
        delay(1 * 1000L)
        isHighlighting.value = false
        delay(20L)
        identity.set(Any())
    }

    return { constraints ->
        val layoutThunk = original(constraints)
        // The state is read inside the returned lambda, so the overlay choice is made each time
        // the layout is measured.
        if (isHighlighting.value) {
            withOverlayInDebugMode(layoutThunk, constraints = constraints) { _, _, _ -> }
        }
        else
        {
            layoutThunk
        }
    }
}

@Composable
fun ElnoviaContext.containerLayoutThunk(id: ID, placements: List<LayoutThunkPlacement>, width: Int, height: Int, alignmentLines: Map<AlignmentLine, Int>, constraints: Constraints) : LayoutThunk
{
    // Copied so the caller's map is not mutated. The policy's own lines are taken as already being
    // in container coordinates.
    val mergedLines = alignmentLines.toMutableMap()

    // Children's lines are shifted by their placement position before merging, so they are in
    // this container's coordinates. The policy's own alignment lines are used as is.
    placements.forEach()
    {
        placement ->

        val childLines = placement.thunk.alignmentLines.toMutableMap()
        childLines.offsetLines(placement.position)
        mergedLines.mergeLines(childLines)
    }

    val size = IntSize(width, height)
    val containerNode = rememberNode(size) { ContainerNode(size, id, "Layout", null) }

    return LayoutThunk(
        id,
        width = width,
        height = height,
        constraints,
        alignmentLines = mergedLines
    ) { realizeViewport ->
        val childNodes =
            placements.sortedBy { it.zIndex }.map { placement ->
                val childViewport = childViewport(
                    placement.position,
                    placement.thunk.width,
                    placement.thunk.height,
                    realizeViewport
                )
                val realizedChild = realizeThunk(placement.thunk, childViewport)
                realizedChild.node.place(placement.position)
                realizedChild.node.layerBlock = placement.layerBlock
                realizedChild
            }

        // The container's children are replaced with the realized nodes, in zIndex order.
        containerNode.ChildrenWithOverlays(this, childNodes)

        // Overlays of all realized children are gathered and returned alongside the container.
        NodeWithOverlays(containerNode, childNodes.childrenOverlays())
    }
}

/**
 * Horizontal lines (y positions) shift by offset.y, and vertical lines (x positions) shift by
 * offset.x. Example: a baseline at 12 with offset (5, 8) becomes 20.
 */
fun MutableMap<AlignmentLine, Int>.offsetLines(offset: IntOffset) {
    for ((line, lineValue) in this) {
        this[line] = when (line) {
            is HorizontalAlignmentLine -> lineValue + offset.y
            is VerticalAlignmentLine -> lineValue + offset.x
        }
    }
}

/**
 * Lines missing from this map are copied as is. Lines already present are combined through the
 * line's own merger, so merging order only matters for mergers that are not symmetric.
 */
fun MutableMap<AlignmentLine, Int>.mergeLines(other: Map<AlignmentLine, Int>) {
    for ((line, lineValue) in other) {
        val existingValue =
            this[line]

        val merged = if (existingValue != null) {
            line.merger.invoke(existingValue, lineValue)
        } else {
            lineValue
        }

        this[line] = merged
    }
}
