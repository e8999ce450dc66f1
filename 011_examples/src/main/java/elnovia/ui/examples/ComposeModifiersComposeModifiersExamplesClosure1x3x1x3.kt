/*
 * Renders four labelled checkboxes, one per edge, whose checked state is read from the shared
 * edges list and whose toggles add or remove that edge. The list is the only state, and reading it
 * during composition means any change to it recomposes the row. Each Checkbox call sits inside its
 * own numbered Runtime.enterScope/exitScope pair, and each pair must stay balanced.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import fleet.compose.theme.Edge
import fleet.compose.theme.components.checkbox.Checkbox

import elnovia.impl.Runtime

/**
 * Row of checkboxes that toggle which edges are present in [edges].
 */
internal class ComposeModifiersComposeModifiersExamplesClosure1x3x1x3(private val edges: SnapshotStateList<Edge>) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    Runtime.enterScope(scope, 547)
    // Top is wired through a separate closure class given the same list, while the other three use
    // inline lambdas.
    Checkbox(
        scope,
        (Edge.Top in edges),
        ComposeModifiersComposeModifiersExamplesClosure1x3x1x3x1(edges),
        "Top"
      )
    Runtime.exitScope(scope)
    Runtime.enterScope(scope, 548)
    Checkbox(
        scope,
        (Edge.Bottom in edges),
        {
          // A checked toggle appends Bottom and an unchecked one removes it.
          if (it) {
            edges.add(Edge.Bottom)
          }
          else {
            edges.remove(Edge.Bottom)
          }
        },
        "Bottom"
      )
    Runtime.exitScope(scope)
    Runtime.enterScope(scope, 549)
    Checkbox(
        scope,
        (Edge.Start in edges),
        {
          if (it) {
            edges.add(Edge.Start)
          }
          else {
            edges.remove(Edge.Start)
          }
        },
        "Start"
      )
    Runtime.exitScope(scope)
    Runtime.enterScope(scope, 550)
    Checkbox(
        scope,
        (Edge.End in edges),
        {
          if (it) {
            edges.add(Edge.End)
          }
          else {
            edges.remove(Edge.End)
          }
        },
        "End"
      )
    Runtime.exitScope(scope)
  }
}
