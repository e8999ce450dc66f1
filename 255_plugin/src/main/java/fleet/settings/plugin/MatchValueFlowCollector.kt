/*
 * Unwraps each emitted Match and passes its value downstream; a value that is not a Match fails
 * the cast.
 */
package fleet.settings.plugin

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

class MatchValueFlowCollector<T>(private val downstream: FlowCollector<Any?>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    downstream.emit((value as Match<*>).value)
  }
}
