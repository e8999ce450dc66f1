/*
 * Pastes clipboard text into the terminal by encoding it as bytes and sending it as a Blob on the
 * terminal's input channel.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.SendChannel

import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.text

internal class TerminalMenuActionsMenuActionsClosure3x1(
  private val windowManager: Requirement<WindowManager>,
  private val input: SendChannel<Blob>,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    // An empty clipboard yields null text, and nothing is sent.
    scope.getValue(windowManager).clipboard.text?.let {
      // trySend does not suspend, and its result is not checked.
      input.trySend(Blob(it.toByteArray()))
    }
  }
}
