/*
 * Casts each value to a Pair and emits a new Pair with the same two elements downstream.
 */
package fleet.frontend.run.impl.terminal

import kotlinx.coroutines.flow.FlowCollector

class TerminalMarkupPairCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    collector.emit((value as Pair<*,*>).let {
      Pair(it.first, it.second)
    })
  }
}
