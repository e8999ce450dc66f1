/*
 * Collector that stores each emitted value into the state cell through the set extension.
 */
package fleet.compose.theme

import kotlinx.coroutines.flow.FlowCollector

import elnovia.StateCell
import elnovia.set

internal class JobsFlowCellClosure1x1<T>(private val state: StateCell<T>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    state.set(value)
  }
}
