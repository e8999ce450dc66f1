/*
 * Renders the form for a new SSH connection. Five text input models feed SshForm, and a memoized
 * validity check gates both the Connect action and the button. The action's callback builds
 * SshHostParams under a fresh random UID and hands them to success. The button and the Confirm
 * shortcut both go through the same action, so the validity check applies the same way to either.
 */
package fleet.ssh.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.LargePrimaryButton
import fleet.ssh.frontend.components.SshForm
import fleet.ssh.frontend.components.isValidHostname
import fleet.ssh.frontend.components.isValidPort
import fleet.supervisor.api.NewConnectionRenderer
import fleet.util.UID

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.textInputModel
import elnovia.ui.core.boundary

object SshNewConnection : NewConnectionRenderer<UID, SshHostParams> {
  @Composable
  override fun ElnoviaContext.ContentView(
    modifier: Modifier,
    success: (ClosureContext, UID, SshHostParams) -> Unit,
  ) = boundary {
    // Input models for the various form fields:
    val hostname = textInputModel("")
    val port = textInputModel("")
    val displayName = textInputModel("")
    val username = textInputModel("")
    val identityFile = textInputModel("")

    // Memoize if we can connect with the current form values
    val canConnect: Boolean = memo {
      // Both the port and hostname checks must pass; display name, username and identity file play
      // no part in whether a connection is allowed.
      read(port.state).content.isValidPort() && read(hostname.state).content.isValidHostname()
    }
    val connectAction = buildAction(SshActionIds.Connect.id, "Connect") {
      shortcut(CommonTrigger.Confirm)

      // When canConnect is false no callback is set inside dynamic, so the Confirm shortcut has no
      // connect step to run on an invalid form.
      dynamic {
        // If the port and host are set to valid values, we can allow a connection to be made:
        if (canConnect) callback {
          val hostId = UID.random()
          val hostParams = SshHostParams(
            hostname = checkNotNull(read(hostname.state).content),
            port = read(port.state).content.toIntOrNull(),
            username = read(username.state).content.ifBlank { null },
            identityFile = read(identityFile.state).content.ifBlank { null },
            displayName = read(displayName.state).content.ifBlank { null },
          )
          // The boundary context, not the callback's own receiver, is passed as the
          // ClosureContext.
          success(this@boundary, hostId, hostParams)
        }
      }
    }

    Column(modifier.contextActions(connectAction), verticalArrangement = Arrangement.spacedBy(24.dp)) {
      SshForm(hostname, port, displayName, username, identityFile)
      LargePrimaryButton(
        text = "Connect", enabled = canConnect, onClick = { actionContext.performAction(connectAction) })
    }
  }
}
