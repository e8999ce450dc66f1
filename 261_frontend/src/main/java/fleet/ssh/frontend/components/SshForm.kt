package fleet.ssh.frontend.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import elnovia.read
import elnovia.state
import elnovia.ui.components.TextInputModel
import elnovia.ui.core.boundary

/**
 * The fields of an SSH connection: host and port, the name the connection is shown under and, behind "More
 * Options", the user to log in as and the identity file to log in with. The port field shows when its text is
 * no port.
 */
@Composable
fun ColumnScope.SshForm(
  hostNameModel: TextInputModel,
  portModel: TextInputModel,
  displayNameModel: TextInputModel,
  usernameModel: TextInputModel,
  identityFileModel: TextInputModel,
) {
  boundary {
    val moreVisible = state { false }
    Form {
      FormElement("Host") {
        HostComboInput(hostNameModel)
      }
      FormElement("Port") {
        PortInput(portModel, placeholder = "22", isValid = isValidPort(portModel))
      }
      FormElement("Display Name") {
        TextInput(displayNameModel, placeholder = "Optional")
      }
      val isMoreVisible = read(moreVisible)
      if (isMoreVisible) {
        FormElement("User") {
          TextInput(usernameModel, placeholder = "Optional")
        }
        FormElement("Identity File") {
          FileInput(identityFileModel, placeholder = "Optional")
        }
      }
      ShowMore(isMoreVisible) { _, visible ->
        moreVisible.update { !visible }
      }
    }
  }
}
