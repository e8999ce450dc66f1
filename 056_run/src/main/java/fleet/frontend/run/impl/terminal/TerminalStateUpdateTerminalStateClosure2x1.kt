/*
 * Mirrors a mutable terminal state flow into a durable state cell by collecting it with a writer.
 */
package fleet.frontend.run.impl.terminal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

import elnovia.StateCell

internal class TerminalStateUpdateTerminalStateClosure2x1(private val stateFlow: MutableStateFlow<TerminalState>, private val durableState: StateCell<TerminalState>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Collecting a StateFlow never finishes on its own, so this call only ends when its coroutine
    // is cancelled.
    stateFlow.collect(DurableStateWriter<TerminalState>(durableState))
  }
}
