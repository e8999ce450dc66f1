package fleet.compose.theme

import androidx.compose.runtime.Composable
import elnovia.Cell
import elnovia.ElnoviaContext
import kotlinx.coroutines.flow.Flow

/**
 * A cell holding the last value of the flow that [producer] (or [block], its other name) makes;
 * null until the flow emits.
 */
@JvmName("flowCellOfProducer")
@Composable
fun <T> ElnoviaContext.flowCell(
  producer: (suspend () -> Flow<T>)? = null,
  block: (suspend () -> Flow<T>)? = null,
): Cell<T?> {
  val body = requireNotNull(producer ?: block) { "flowCell needs a producer" }
  @Suppress("DEPRECATION")
  return flowCell(initialValue = null, body = body)
}
