/*
 * Keeps Edge.Top in the shared snapshot list while the flag is true. A repeated true appends
 * Edge.Top again.
 */
package elnovia.ui.examples

import androidx.compose.runtime.snapshots.SnapshotStateList

import fleet.compose.theme.Edge

internal class ComposeModifiersComposeModifiersExamplesClosure1x3x1x3x1(private val edges: SnapshotStateList<Edge>) : (Boolean) -> Unit {
  override fun invoke(checked: Boolean) {
    if (checked) edges.add(Edge.Top) else edges.remove(Edge.Top)
  }
}
