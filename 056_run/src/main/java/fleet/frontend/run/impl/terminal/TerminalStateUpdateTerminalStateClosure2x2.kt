/*
 * Calls updateTerminalMarkup on the output-holding entity, passing it the mutable terminal state
 * flow.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.output.EntityWithOutput

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

internal class TerminalStateUpdateTerminalStateClosure2x2(private val outputHolderEntity: EntityWithOutput, private val stateFlow: MutableStateFlow<TerminalState>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    outputHolderEntity.updateTerminalMarkup(stateFlow)
  }
}
