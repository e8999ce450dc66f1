/*
 * Input handler that resets the test-connection status to null on each new input string, ignoring
 * both the scope and the text.
 */
package fleet.docker.frontend.ssh

import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

internal class DockerSSHConnectionDialogCompanionRenderClearErrorOnInputClosure1x1(
  private val testConnectionStatus: StateCell<ConnectionStatus?>) : (HandlerScope, String) -> Unit {
  override fun invoke(scope: HandlerScope, it: String) {
    set(testConnectionStatus, null)
  }
}
