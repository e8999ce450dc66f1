/*
 * Collector that overwrites the state cell with each emitted non-null value, ignoring the old one.
 */
package fleet.compose.theme

import kotlinx.coroutines.flow.FlowCollector

import elnovia.StateCell

internal class JobsStateFlowCellClosure1x1<T : Any>(private val state: StateCell<T>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    state.update { value }
  }
}
