/*
 * Builds the body of the SSH connection dialog by stacking optional saved-connection, host and
 * port, username, identity-file and error sections in a full-width column, with 16 dp spacers
 * between them. Each section's content comes from a separate render closure class. The shared
 * state cells and text input models are passed into those closures, so every section reads and
 * edits the same dialog state. Because the history and test-status cells are read during
 * composition, the layout is rebuilt when either changes.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.read
import elnovia.ui.components.TextInputModel

/**
 * Renders the SSH connection dialog body as a function of ElnoviaContext, so it can be handed to a
 * container as its content.
 */
internal class DockerSSHConnectionDialogCompanionRenderClosure1x4(
  private val connectionHistory: StateCell<DockerSSHConnectionHistory>,
  private val selectedConnection: StateCell<SshConnectionSettings?>,
  private val pluginScope: PluginScope,
  private val hostTextInputModel: TextInputModel,
  private val portTextInputModel: TextInputModel,
  private val usernameTextInputModel: TextInputModel,
  private val testConnectionStatus: StateCell<ConnectionStatus?>,
  private val identityFileTextInputModel: TextInputModel,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Column(
      modifier = Modifier.fillMaxWidth(),
      clip = true,
    ) {
      context.Column(
        modifier = Modifier.fillMaxWidth(),
        clip = true,
      ) {
        // The history cell may hold null, so connections becomes null through the safe call.
        val sshConnectionHistory = read(connectionHistory)
        val connections = sshConnectionHistory?.connections
        // The history row appears only when there are at least two saved connections: with one
        // saved connection, size > 1 fails and the row and its spacer are skipped. That closure
        // gets the history cell, the selection cell and every text input model.
        if (!connections.isNullOrEmpty() && connections.size > 1) {
          Row(
            verticalAlignment = Alignment.CenterVertically,
            content = DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x1(
              connections,
              selectedConnection,
              pluginScope,
              sshConnectionHistory,
              connectionHistory,
              identityFileTextInputModel,
              hostTextInputModel,
              portTextInputModel,
              usernameTextInputModel,
              testConnectionStatus,
            ),
          )
          Spacer(Modifier.height(16.dp))
        }
        Row(
          verticalAlignment = Alignment.CenterVertically,
          content = DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x2(hostTextInputModel, portTextInputModel),
        )
        Spacer(Modifier.height(16.dp))
        context.Column(
          modifier = Modifier.fillMaxWidth(),
          clip = true,
          content = DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x3(usernameTextInputModel),
        )
        Spacer(Modifier.height(16.dp))
        // The status is read once here and the same value goes to both the identity-file section
        // and the error section below.
        val connectionError = read(testConnectionStatus)
        context.Column(
          modifier = Modifier.fillMaxWidth(),
          clip = true,
          content = DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x4(connectionError, identityFileTextInputModel),
        )
        // A null or non-Error status adds nothing here. Identity-file errors are also left out of
        // this column, since the identity-file section already receives the status.
        if (connectionError is ConnectionStatus.Error && connectionError.error !is SshExecutor.TestConnectionError.IdentityFileError) {
          Spacer(Modifier.height(16.dp))
          context.Column(
            modifier = Modifier.fillMaxWidth(),
            clip = true,
            content = DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x5(connectionError),
          )
        }
      }
    }
  }
}
