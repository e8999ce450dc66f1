package fleet.settings.plugin

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

// Forwards the value carried by each match to the downstream collector.
class MatchValueCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<Any> {
  override suspend fun emit(value: Any) {
    (value as Match<*>).let {
      // The cast is unchecked at runtime, so a wrong value type only fails later where downstream
      // uses it.
      @Suppress("UNCHECKED_CAST")
      downstream.emit(it.value as T)
    }
  }
}
