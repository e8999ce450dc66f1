/*
 * Maps each emitted TerminalState to its parsingResults and forwards only that to the wrapped
 * collector.
 */
package fleet.frontend.run.impl.terminal

import kotlinx.coroutines.flow.FlowCollector

class TerminalMarkupParsingResultsCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    collector.emit((value as TerminalState).parsingResults)
  }
}
