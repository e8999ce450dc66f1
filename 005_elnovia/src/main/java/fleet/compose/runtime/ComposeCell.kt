package fleet.compose.runtime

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

/** Composes content with the cell's state; only content recomposes when the cell changes. */
@Composable
fun <T> ElnoviaContext.CellConsumer(cell: ComposeCell<T>, elementName: String? = null, content: @Composable (State<T>) -> Unit) {
  content(cell.state)
}
