/*
 * Forwards each emitted TerminalState into the durable state cell, so every value the flow
 * delivers overwrites the stored state.
 */
package fleet.frontend.run.impl.terminal

import kotlinx.coroutines.flow.FlowCollector

import elnovia.StateCell
import elnovia.set

internal class DurableStateWriter<T>(private val durableState: StateCell<TerminalState>) : FlowCollector<TerminalState> {
  override suspend fun emit(value: TerminalState) {
    durableState.set(value)
  }
}
