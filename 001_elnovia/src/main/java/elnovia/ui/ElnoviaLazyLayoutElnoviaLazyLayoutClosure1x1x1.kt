/*
 * Lays out a container at the size of a measure result that was computed earlier, using a culling
 * measure scope. Every input is captured at construction. The constraints given to invoke are not
 * read, and cs is the value stored in the emitted thunk. Each placed thunk is realized against its
 * own child viewport and placed, and the resulting nodes are then given to the container node.
 * Last, it emits a layout thunk that pairs that container node with the children's overlays. The
 * order matters: the nodes must be realized before ChildrenWithOverlays and emitLayout, because
 * both consume them.
 */
package elnovia.ui

import androidx.compose.runtime.Composable

import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope
import elnovia.ID
import elnovia.ui.core.ContainerNode
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.LayoutThunkPlacement
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.childViewport
import elnovia.ui.core.childrenOverlays
import elnovia.ui.core.emitLayout
import elnovia.ui.core.realizeThunk

internal class ElnoviaLazyLayoutElnoviaLazyLayoutClosure1x1x1(
    private val measureResult: MeasureResult,
    private val placements: List<LayoutThunkPlacement>,
    private val containerNode: ContainerNode,
    private val id: ID,
    private val cs: Constraints,
    private val alignmentLines: Map<AlignmentLine, Int>
) : @Composable (CullingLayoutMeasureScope, Constraints) -> MeasureResult {
    @Composable override fun invoke(scope: CullingLayoutMeasureScope, constraints: Constraints): MeasureResult {
        // The size comes from measureResult, not from the incoming constraints, so the layout
        // keeps the size the measure policy produced.
        return scope.layout(measureResult.width, measureResult.height) { viewport ->
            // children are realized and placed in z-index order
            val nodes = placements
                .sortedBy { p -> p.zIndex }
                .map { placement ->
                    val layoutThunk = placement.thunk
                    // sortedBy is stable, so placements with equal zIndex keep their list order.
                    // Each viewport is derived from the child's position, its thunk's width and
                    // height, and the parent viewport.
                    val childViewport = childViewport(
                        placement.position,
                        layoutThunk.width,
                        layoutThunk.height,
                        viewport
                    )
                    // apply returns the realized value itself, so map collects it after its node
                    // is placed at the same position used for its viewport.
                    realizeThunk(layoutThunk, childViewport).apply {
                        node.place(placement.position)
                    }
                }

            with(containerNode) {
                ChildrenWithOverlays(nodes)
            }

            // The emitted thunk records the container node's width and height, not the
            // measureResult size.
            emitLayout(
                LayoutBuilder {
                    LayoutThunk(
                        id,
                        containerNode.width,
                        containerNode.height,
                        cs,
                        alignmentLines
                    ) {
                        // This reuses the same containerNode and takes its overlays from the
                        // already realized nodes.
                        NodeWithOverlays(
                            containerNode,
                            nodes.childrenOverlays()
                        )
                    }
                }
            )
        }
    }
}
