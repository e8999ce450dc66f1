/*
 * Clears a terminal's output by stamping its owner entity's clear-timestamp attribute with the
 * terminal state's current command timestamp, written through the shared change scope it is
 * invoked with.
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
  override fun invoke(scope: SharedChangeScope) {
    // A deleted output entity is skipped, and so is one with no terminal owner.
    if (outputHolderEntity.exists()) {
      terminalOwnerEntity(outputHolderEntity)?.let {
        scope.set(it, TerminalOwnerEntity.clearTimestampAttr, terminalState.commandTimestamp)
      }
    }
  }
}
