package fleet.docker.frontend.ssh

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.set
import elnovia.ui.components.TextInputModel
import elnovia.ui.events.HandlerScope

// Removes the selected connection from the history and fills the form from the neighbour that removal picks.
internal class DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x1x2x1x1(
  private val selectedConnection: StateCell<SshConnectionSettings?>,
  private val pluginScope: PluginScope,
  private val sshConnectionHistory: DockerSSHConnectionHistory,
  private val connectionHistory: StateCell<DockerSSHConnectionHistory>,
  private val identityFileTextInputModel: TextInputModel,
  private val hostTextInputModel: TextInputModel,
  private val portTextInputModel: TextInputModel,
  private val usernameTextInputModel: TextInputModel,
  private val testConnectionStatus: StateCell<ConnectionStatus?>,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    val selected = selectedConnection.readNonReactive()
    pluginScope.saga {
      val (newHistory, newConnectionToSelect) = sshConnectionHistory.removeConnection(selected!!)
      connectionHistory.set(newHistory)
      DockerSSHConnectionDialog.setFromConnectionSettings(selectedConnection, identityFileTextInputModel, hostTextInputModel,
                                                          portTextInputModel, usernameTextInputModel, testConnectionStatus,
                                                          newConnectionToSelect)
    }
  }
}
