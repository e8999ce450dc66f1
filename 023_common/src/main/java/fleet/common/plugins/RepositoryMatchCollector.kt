package fleet.common.plugins

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the value of each match downstream.
 */
class RepositoryMatchCollector(val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
  /**
   * A non-Match value throws ClassCastException; the match value may be null.
   */
  override suspend fun emit(value: Any?) {
    collector.emit((value as Match<*>).value)
  }
}
