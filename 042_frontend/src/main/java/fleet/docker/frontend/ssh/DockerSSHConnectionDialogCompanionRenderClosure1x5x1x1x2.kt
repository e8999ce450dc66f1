package fleet.docker.frontend.ssh

import fleet.docker.frontend.ssh.DockerSSHConnectionDialog.Companion.getSettings
import fleet.docker.frontend.ssh.DockerSSHConnectionDialog.Companion.tryConnect
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.StateCell
import elnovia.ui.components.TextInputModel
import elnovia.ui.events.HandlerScope

/**
 * Click of the "Test Connection" button: tests the settings the fields hold at click time, in a saga of the
 * plugin scope, and stores the result for the dialog.
 */
internal class DockerSSHConnectionDialogCompanionRenderClosure1x5x1x1x2(
  private val pluginScope: PluginScope,
  private val hostTextInputModel: TextInputModel,
  private val usernameTextInputModel: TextInputModel,
  private val identityFileTextInputModel: TextInputModel,
  private val portTextInputModel: TextInputModel,
  private val updateInProgress: StateCell<Boolean>,
  private val dialog: DockerSSHConnectionDialog,
  private val testConnectionStatus: StateCell<ConnectionStatus?>,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      tryConnect(updateInProgress, pluginScope, dialog, testConnectionStatus,
                 getSettings(hostTextInputModel, usernameTextInputModel, identityFileTextInputModel, portTextInputModel))
    }
  }
}
