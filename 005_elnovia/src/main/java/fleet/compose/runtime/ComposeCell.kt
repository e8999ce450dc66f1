@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.runtime

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import elnovia.ElnoviaContext

/** A value computed from snapshot states; reading value in composition subscribes to it. */
abstract class ComposeCell<T> {
  abstract val state: State<T>

  val value: T get() = state.value

  fun read(): T = state.value
}

internal class DerivedComposeCell<T>(override val state: State<T>) : ComposeCell<T>()

/** A cell recomputed from block only when a state that block read changes. */
@Composable
fun <T> ElnoviaContext.rememberCell(block: ElnoviaContext.() -> T): ComposeCell<T> {
  val current = rememberUpdatedState(block)
  val context = this
  return remember { DerivedComposeCell(derivedStateOf { current.value(context) }) }
}

@Composable
fun <T> ElnoviaContext.rememberCell(vararg keys: Any?, block: ElnoviaContext.() -> T): ComposeCell<T> {
  val current = rememberUpdatedState(block)
  val context = this
  return remember(*keys) { DerivedComposeCell(derivedStateOf { current.value(context) }) }
}

/** A cell of block in the row's view context or else the root context. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> RowScope.rememberCell(block: ElnoviaContext.() -> T): ComposeCell<T> =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).rememberCell(block)

/** A cell of block in the column's view context or else the root context. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ColumnScope.rememberCell(block: ElnoviaContext.() -> T): ComposeCell<T> =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).rememberCell(block)

/** Composes content with the cell's state; only content recomposes when the cell changes. */
@Composable
fun <T> ElnoviaContext.CellConsumer(cell: ComposeCell<T>, elementName: String? = null, content: @Composable (State<T>) -> Unit) {
  content(cell.state)
}

/**
 * Composes content with this context as receiver and the cell's state; a lambda with one parameter
 * goes to the form above.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ElnoviaContext.CellConsumer(cell: ComposeCell<T>, content: @Composable ElnoviaContext.(State<T>) -> Unit) {
  content(this, cell.state)
}

/** Composes content with the cell's state, in the row's view context or else the root context. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> RowScope.CellConsumer(cell: ComposeCell<T>, content: @Composable ElnoviaContext.(State<T>) -> Unit) {
  content((this as? ElnoviaContext) ?: ElnoviaContext.Root, cell.state)
}

/** Composes content with the cell's state, in the column's view context or else the root context. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ColumnScope.CellConsumer(cell: ComposeCell<T>, content: @Composable ElnoviaContext.(State<T>) -> Unit) {
  content((this as? ElnoviaContext) ?: ElnoviaContext.Root, cell.state)
}

/** Composes content with the cell's state, in the box's view context or else the root context. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> BoxScope.CellConsumer(cell: ComposeCell<T>, content: @Composable ElnoviaContext.(State<T>) -> Unit) {
  content((this as? ElnoviaContext) ?: ElnoviaContext.Root, cell.state)
}

/**
 * Composes content with the states of both cells, in the row's view context or, in a row that is
 * none, the root context.
 */
@Composable
fun <T1, T2> RowScope.CellConsumer(
  cell1: ComposeCell<T1>,
  cell2: ComposeCell<T2>,
  content: @Composable ElnoviaContext.(State<T1>, State<T2>) -> Unit,
) {
  content((this as? ElnoviaContext) ?: ElnoviaContext.Root, cell1.state, cell2.state)
}

/**
 * Composes content with the states of both cells, in the column's view context or, in a column
 * that is none, the root context.
 */
@Composable
fun <T1, T2> ColumnScope.CellConsumer(
  cell1: ComposeCell<T1>,
  cell2: ComposeCell<T2>,
  content: @Composable ElnoviaContext.(State<T1>, State<T2>) -> Unit,
) {
  content((this as? ElnoviaContext) ?: ElnoviaContext.Root, cell1.state, cell2.state)
}
