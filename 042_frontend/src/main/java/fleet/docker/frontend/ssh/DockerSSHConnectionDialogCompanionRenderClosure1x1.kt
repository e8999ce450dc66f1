/*
 * Fetches the SSH connection history in a coroutine and publishes it to the shared history cell.
 * If the history has any entry, it passes the last one to the dialog's setter, which fills the
 * selection cell, the four text inputs and the test status.
 */
package fleet.docker.frontend.ssh

import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell
import elnovia.set
import elnovia.ui.components.TextInputModel

// Loads the saved SSH connection history and pre-fills the dialog with the most recent connection.
internal class DockerSSHConnectionDialogCompanionRenderClosure1x1(
  private val connectionHistory: StateCell<DockerSSHConnectionHistory?>,
  private val selectedConnection: StateCell<SshConnectionSettings?>,
  private val identityFileTextInputModel: TextInputModel,
  private val hostTextInputModel: TextInputModel,
  private val portTextInputModel: TextInputModel,
  private val usernameTextInputModel: TextInputModel,
  private val testConnectionStatus: StateCell<ConnectionStatus?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the history is returned, and the history cell is set before any field is
    // filled.
    val connections: DockerSSHConnectionHistory = getSshConnectionHistory()
    connectionHistory.set(connections)
    // An empty history makes lastOrNull return null, so nothing is pre-filled and the fields keep
    // their current values.
    connections.connections.lastOrNull()?.let { lastConnection ->
      DockerSSHConnectionDialog.setFromConnectionSettings(
        selectedConnection,
        identityFileTextInputModel,
        hostTextInputModel,
        portTextInputModel,
        usernameTextInputModel,
        testConnectionStatus,
        lastConnection
      )
    }
  }
}
