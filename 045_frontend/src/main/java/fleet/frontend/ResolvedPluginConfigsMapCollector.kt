package fleet.frontend

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

// Forwards the first component of each matched pair downstream.
class ResolvedPluginConfigsMapCollector<T>(val downstream: FlowCollector<T>):FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // Throws ClassCastException unless each value is a Match wrapping a Pair.
    val first = (value as Match<*>).value as Pair<*, *>
    // The cast to T is unchecked, so a wrong type only fails downstream.
    @Suppress("UNCHECKED_CAST")
    downstream.emit(first.first as T)
  }
}
