/*
 * Maps a focus node's child layout IDs to the window bounds of the matching layout nodes, skipping
 * IDs absent from the map; equal rectangles collapse into one set entry.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.ui.unit.IntRect
import elnovia.ID
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutNode

internal class UIInspectorFocusTabFocusLoopChildrenNodeRepresentationsClosure1x1x2(
    private val layoutNodesMap: Map<ID, LayoutNode>,
) : (FocusNode) -> Set<IntRect> {
    override fun invoke(it: FocusNode): Set<IntRect> {
        return it.debugChildrenLayoutIDs
            .mapNotNull { layoutNodesMap[it]?.boundsInWindow() }
            .toSet()
    }
}
