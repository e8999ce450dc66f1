/*
 * Builds the body of a column that remembers three pieces of snapshot state and lays out four rows
 * from them: an edge list that starts with every Edge value, a top corner radius starting at 10 dp
 * and a bottom one starting at 4 dp. The first row gets the top radius state and the second gets
 * the bottom one. The third row gets the edge list, and the fourth gets all three states. Each
 * remember and each Row call sits between a matching enterScope and exitScope on the same context,
 * so those pairs must stay balanced and in order.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.Edge
import fleet.util.enumSetOfAll

import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object ComposeModifiersComposeModifiersExamplesClosure1x4x1 : @Composable (ColumnScope) -> Unit {
  @Composable
  override operator fun invoke(scope: ColumnScope) {
    // Each remembered value and row lives in its own runtime scope, keyed by a fixed id.
    Runtime.enterScope(scope as ElnoviaContext, 556)
    // remember runs the initializer only on first composition, so later recompositions reuse this
    // list; being a state list, changes to it recompose its readers.
    val edges: SnapshotStateList<Edge> = (scope as ElnoviaContext).remember {
      enumSetOfAll<Edge>().toMutableStateList()
    }
    Runtime.exitScope(scope as ElnoviaContext)

    Runtime.enterScope(scope as ElnoviaContext, 557)
    // Starts at 10 dp and keeps its current value across recompositions.
    val topCornerRadius: MutableState<Dp> = (scope as ElnoviaContext).remember {
      mutableStateOf(10.dp)
    }
    Runtime.exitScope(scope as ElnoviaContext)

    Runtime.enterScope(scope as ElnoviaContext, 558)
    val bottomCornerRadius: MutableState<Dp> = (scope as ElnoviaContext).remember {
      mutableStateOf(4.dp)
    }
    Runtime.exitScope(scope as ElnoviaContext)

    // The first two rows centre children vertically and pass an empty array to Runtime.closure,
    // with the radius state going only to the closure's constructor.
    Runtime.enterScope(scope as ElnoviaContext, 561)
    (scope as ElnoviaContext).Row(
      verticalAlignment = Alignment.CenterVertically,
      content = Runtime.closure(arrayOf<Any?>(), ComposeModifiersComposeModifiersExamplesClosure1x4x1x1(topCornerRadius))
    )
    Runtime.exitScope(scope as ElnoviaContext)

    Runtime.enterScope(scope as ElnoviaContext, 564)
    (scope as ElnoviaContext).Row(
      verticalAlignment = Alignment.CenterVertically,
      content = Runtime.closure(arrayOf<Any?>(), ComposeModifiersComposeModifiersExamplesClosure1x4x1x2(bottomCornerRadius))
    )
    Runtime.exitScope(scope as ElnoviaContext)

    // Children are spaced 10 dp apart; edges goes both into the array given to Runtime.closure and
    // to the constructor.
    Runtime.enterScope(scope as ElnoviaContext, 569)
    (scope as ElnoviaContext).Row(
      horizontalArrangement = Arrangement.spacedBy(10.dp),
      content = Runtime.closure(arrayOf<Any?>(edges), ComposeModifiersComposeModifiersExamplesClosure1x4x1x3(edges))
    )
    Runtime.exitScope(scope as ElnoviaContext)

    Runtime.enterScope(scope as ElnoviaContext, 572)
    (scope as ElnoviaContext).Row(
      horizontalArrangement = Arrangement.spacedBy(10.dp),
      content = Runtime.closure(
        arrayOf<Any?>(edges),
        ComposeModifiersComposeModifiersExamplesClosure1x4x1x4(edges, topCornerRadius, bottomCornerRadius)
      )
    )
    Runtime.exitScope(scope as ElnoviaContext)
  }

  /**
   * These helpers read and write MutableState.value directly, so a write through a setter
   * recomposes whatever reads that state.
   */
  @JvmStatic
  internal fun topCornerRadiusValue(topCornerRadius: MutableState<Dp>): Dp {
    return topCornerRadius.value
  }

  @JvmStatic
  internal fun setTopCornerRadiusValue(topCornerRadius: MutableState<Dp>, value: Dp) {
    topCornerRadius.value = value
  }

  @JvmStatic
  internal fun bottomCornerRadiusValue(bottomCornerRadius: MutableState<Dp>): Dp {
    return bottomCornerRadius.value
  }

  @JvmStatic
  internal fun setBottomCornerRadiusValue(bottomCornerRadius: MutableState<Dp>, value: Dp) {
    bottomCornerRadius.value = value
  }
}
