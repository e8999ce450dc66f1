/*
 * Collector that replaces the state cell's content with each emitted non-null value.
 */
package fleet.compose.theme

import kotlinx.coroutines.flow.FlowCollector

import elnovia.StateCell

internal class JobsCombinedStateFlowCellClosure1x2<R : Any>(private val state: StateCell<R>) : FlowCollector<R> {

  override suspend fun emit(value: R) {
    state.update { value }
  }
}
