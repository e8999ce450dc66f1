/*
 * Renders the SSH dialog's connection-test area from two state cells: the in-progress flag and the
 * last test result. While a test runs, a spinner shows and the button is disabled. Otherwise an
 * icon reflects any stored Ok or Error status. Clicking starts a saga tied to the dialog that
 * passes both cells and the settings built from the four input models to tryConnect.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.docker.frontend.ssh.DockerSSHConnectionDialog.Companion.getSettings
import fleet.docker.frontend.ssh.DockerSSHConnectionDialog.Companion.tryConnect

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.TextInputModel

internal class DockerSSHConnectionDialogCompanionRenderClosure1x5(
    private val updateInProgress: StateCell<Boolean>,
    private val testConnectionStatus: StateCell<ConnectionStatus?>,
    private val pluginScope: PluginScope,
    private val hostTextInputModel: TextInputModel,
    private val usernameTextInputModel: TextInputModel,
    private val identityFileTextInputModel: TextInputModel,
    private val portTextInputModel: TextInputModel,
    private val dialog: DockerSSHConnectionDialog
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // available is the negation of the in-progress flag and drives both the spinner branch and
      // the button's enabled state, so no second test can be started from here while one is
      // running.
      val available = !read(updateInProgress)
      val connectionStatus = read(testConnectionStatus)

      // The status branches are exclusive and checked in order: a running test hides any stale Ok
      // or Error result, and a null status with no test running shows the button alone.
      Box(contentAlignment = Alignment.Center, content = {
        Row(verticalAlignment = Alignment.CenterVertically, content = {
          if (!available) {
            Spinner()
            Spacer(Modifier.width(4.dp))
          }
          else if (connectionStatus is ConnectionStatus.Ok) {
            Icon(IconKeys.success)
            Spacer(Modifier.width(4.dp))
          }
          else if (connectionStatus is ConnectionStatus.Error) {
            Icon(IconKeys.error)
            Spacer(Modifier.width(4.dp))

            // show tooltip with hint on fixing permissions
            if (connectionStatus.error is SshExecutor.TestConnectionError.TooOpenPermissions) {
              // Only the too-open-permissions error gets this hint. Its content closure receives
              // the plugin scope, the error status and the status cell, and the wider spacer after
              // it separates the tooltip from the button.
              withTooltip("Assign correct permissions to private key file",
                          content = DockerSSHConnectionDialogCompanionRenderClosure1x5x1x1x1(pluginScope, connectionStatus,
                                                                                             testConnectionStatus))
              Spacer(Modifier.width(8.dp))
            }
          }

          Button(text = "Test Connection", enabled = available, onClick = {
            with(pluginScope) {
              // Settings are read from the input models at click time, so the test uses whatever
              // the fields hold then, not at render; the test lives as long as the dialog (closing it ends the ssh).
              saga(dialog) { tryConnect(updateInProgress, pluginScope, dialog, testConnectionStatus,
                                getSettings(hostTextInputModel, usernameTextInputModel, identityFileTextInputModel, portTextInputModel)) }
            }
          })
        })
      })
    }
  }
}
