@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.runtime

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import elnovia.ElnoviaContext

/**
 * rememberCell of a block that calls composables: the block runs in the composition and the cell
 * holds its latest value, so a CellConsumer of it recomposes when that value changes.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("rememberCellComposable")
fun <T> ElnoviaContext.rememberCell(block: @Composable ElnoviaContext.() -> T): ComposeCell<T> {
  val state = rememberUpdatedState(block(this))
  return remember(state) { DerivedComposeCell(state) }
}
