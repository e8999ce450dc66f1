/*
 * Writes the terminal state's command timestamp as the clear timestamp of the entity that owns an
 * output holder, inside a shared change scope.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.kernel.SharedChangeScope

internal class TerminalMenuActionsDefaultClearTerminalActionClosure1x1(
  private val outputHolderEntity: EntityWithOutput,
  private val terminalState: TerminalState,
) : (SharedChangeScope) -> Unit {

  override fun invoke(shared: SharedChangeScope) {
    // Nothing is written if the output holder no longer exists or terminalOwnerEntity returns null
    // for it.
    if (outputHolderEntity.exists()) {
      terminalOwnerEntity(outputHolderEntity)?.let {
        shared.set(it, TerminalOwnerEntity.clearTimestampAttr, terminalState.commandTimestamp)
      }
    }
  }
}
