/*
 * Reduces each emitted TerminalState to a Triple of document text, launched processes and history
 * line shift, then forwards it downstream.
 */
package fleet.frontend.run.impl.terminal

import kotlinx.coroutines.flow.FlowCollector

class TerminalMarkupTripleCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    collector.emit(
      (value as TerminalState).let {
        Triple(it.simpleEditorState.document.text, it.launchedProcesses, it.historyAbsoluteLineShift)
      }
    )
  }
}
