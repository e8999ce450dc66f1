/*
 * Forwards each emitted value, cast to TerminalBlockStore, downstream as the sequence of its
 * captured execution units.
 */
package fleet.frontend.run.impl.terminal

import kotlinx.coroutines.flow.FlowCollector

class CaptureExecutionUnitsFlowCollector<T>(private val downstream: FlowCollector<Sequence<TerminalExecutionUnit>>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    downstream.emit((value as TerminalBlockStore).capturedUnits())
  }
}
