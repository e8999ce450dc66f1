/*
 * Passes each incoming Match on to the downstream collector as its value, cast to T without a
 * runtime check.
 */
package fleet.common.plugins

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

class PluginsConfigsCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<Match<*>> {
  override suspend fun emit(value: Match<*>) {
    downstream.emit(value.value as T)
  }
}
