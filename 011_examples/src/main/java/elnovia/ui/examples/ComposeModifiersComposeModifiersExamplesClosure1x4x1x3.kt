/*
 * Shows four checkboxes, one each for top, bottom, start and end. Each box is checked when its
 * edge is in the shared snapshot list, and a click toggles that edge's membership. Because the
 * list is snapshot state, each toggle recomposes whatever reads it.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import fleet.compose.theme.Edge
import fleet.compose.theme.components.checkbox.Checkbox

/**
 * Holds the list of selected edges. This class only reads entries and adds or removes them; it
 * does not create the list.
 */
internal class ComposeModifiersComposeModifiersExamplesClosure1x4x1x3(
    private val edges: SnapshotStateList<Edge>,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        row.Checkbox(
            Edge.Top in edges,
            {
                // The membership test before add keeps each edge in the list at most once. A bare
                // add on a list would append a duplicate, and a later remove would drop only one
                // copy.
                if (Edge.Top in edges) {
                    edges.remove(Edge.Top)
                } else {
                    edges.add(Edge.Top)
                }
            },
            "Top",
        )
        row.Checkbox(
            Edge.Bottom in edges,
            {
                if (Edge.Bottom in edges) {
                    edges.remove(Edge.Bottom)
                } else {
                    edges.add(Edge.Bottom)
                }
            },
            "Bottom",
        )
        row.Checkbox(
            Edge.Start in edges,
            {
                if (Edge.Start in edges) {
                    edges.remove(Edge.Start)
                } else {
                    edges.add(Edge.Start)
                }
            },
            "Start",
        )
        row.Checkbox(
            Edge.End in edges,
            {
                if (Edge.End in edges) {
                    edges.remove(Edge.End)
                } else {
                    edges.add(Edge.End)
                }
            },
            "End",
        )
    }
}
