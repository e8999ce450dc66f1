/*
 * Passes each emitted TerminalState on to the wrapped collector, dropping those whose
 * applicationMode flag is set.
 */
package fleet.frontend.run.impl.terminal

import kotlinx.coroutines.flow.FlowCollector

class TerminalMarkupFilterCollector<T>(val collector: FlowCollector<T>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    if (!(value as TerminalState).applicationMode)
      collector.emit(value)
  }
}
