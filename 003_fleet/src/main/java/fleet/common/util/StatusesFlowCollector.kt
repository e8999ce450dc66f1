package fleet.common.util

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

/** Forwards the value of each emitted [Match] to the downstream collector. */
class StatusesFlowCollector<T>(private val thisUnsafeFlow: FlowCollector<T>): FlowCollector<Any?> {

  /**
   * Accepts Any? but every value must be a Match, or the cast throws ClassCastException.
   */
  override suspend fun emit(value: Any?) {
    // The cast to T is unchecked, so a wrong type surfaces later downstream.
    thisUnsafeFlow.emit((value as Match<*>).value as T)
  }
}
