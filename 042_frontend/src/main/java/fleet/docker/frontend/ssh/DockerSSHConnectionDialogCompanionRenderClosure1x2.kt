/*
 * Confirm action for the dialog. It builds settings from the host, username, identity file and
 * port inputs and runs a connection test through the dialog. On success it completes the dialog's
 * promise with those settings and stores them in the history. It returns true only for
 * ConnectionStatus.Ok; any other status leaves the promise pending and returns false.
 */
package fleet.docker.frontend.ssh

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.set
import elnovia.ui.components.TextInputModel

internal class DockerSSHConnectionDialogCompanionRenderClosure1x2(
  private val dialog: DockerSSHConnectionDialog,
  private val connectionHistory: StateCell<DockerSSHConnectionHistory?>,
  private val hostTextInputModel: TextInputModel,
  private val usernameTextInputModel: TextInputModel,
  private val identityFileTextInputModel: TextInputModel,
  private val portTextInputModel: TextInputModel,
  private val updateInProgress: StateCell<Boolean>,
  private val pluginScope: PluginScope,
  private val testConnectionStatus: StateCell<ConnectionStatus>,
) : suspend () -> Boolean {
  override suspend fun invoke(): Boolean {
    val settings = DockerSSHConnectionDialog.getSettings(
      hostTextInputModel,
      usernameTextInputModel,
      identityFileTextInputModel,
      portTextInputModel
    )
    // The result of this test decides whether the dialog is completed; updateInProgress and
    // testConnectionStatus are handed in so the test can report through them.
    val connectionStatus = DockerSSHConnectionDialog.tryConnect(
      updateInProgress,
      pluginScope,
      dialog,
      testConnectionStatus,
      settings
    )
    if (connectionStatus == ConnectionStatus.Ok) {
      // settings are ok, return connection settings and save to history
      dialog.promise.complete(settings)
      // If the history was never loaded and the cell is still null, the successful connection is
      // not saved.
      connectionHistory.readNonReactive()?.let {
        saga(pluginScope) {
          // The history captured by the read above gets the new connection added, and the result
          // replaces the cell's value.
          val updatedHistory = it.addConnectionToHistory(settings)
          connectionHistory.set(updatedHistory)
        }
      }
      return true
    }
    // settings are not ok, do not proceed with connection
    return false
  }
}
