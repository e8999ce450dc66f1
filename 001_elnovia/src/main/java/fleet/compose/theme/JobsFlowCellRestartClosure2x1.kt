/*
 * Collector that replaces the state cell's content with each emitted value, nulls included.
 */
package fleet.compose.theme

import kotlinx.coroutines.flow.FlowCollector

import elnovia.StateCell

internal class JobsFlowCellRestartClosure2x1<T : Any?>(private val state: StateCell<T>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    state.update { value }
  }
}
