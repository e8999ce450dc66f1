/*
 * Flow collector that passes a value downstream only when its Match.value is non-null and drops it
 * otherwise.
 */
package fleet.cpp.workspace

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

class MissedCompileCommandsFilterCollector<T>(private val thisUnsafeFlow: FlowCollector<T>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // A value that is not a Match makes this cast throw a ClassCastException.
    val value1 = value as Match<*>
    if (value1.value !== null) {
      val match: T = value
      return thisUnsafeFlow.emit(match)
    } else {
      return Unit
    }
  }
}
