/*
 * Registers the clear-terminal callback on a presenter, but only when the supplied predicate
 * reports clearing is enabled for this run configuration and output. The callback passes the
 * plugin scope, output entity and terminal state to onClearTerminal.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.kernel.plugins.PluginScope

import elnovia.model.PresenterScope

internal class TerminalMenuActionsMenuActionsClosure5x2(
  private val isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
  private val runConfigEntity: RunConfigEntity?,
  private val outputHolderEntity: EntityWithOutput,
  private val onClearTerminal: (PluginScope, EntityWithOutput, TerminalState) -> Unit,
  private val pluginScope: PluginScope,
  private val terminalState: TerminalState,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    // When clearing is disabled, no callback is registered, so the action has no handler.
    if (!isClearTerminalEnabled(runConfigEntity, outputHolderEntity)) return

    scope.callback {
      onClearTerminal(pluginScope, outputHolderEntity, terminalState)
    }
  }
}
