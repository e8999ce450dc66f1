/*
 * Renders a "Fix" button that launches a saga in the plugin scope. The saga calls fix() on a
 * too-open-permissions connection error, then writes the result into the shared test-status cell.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.set

internal class DockerSSHConnectionDialogCompanionRenderClosure1x5x1x1x1(
  private val pluginScope: PluginScope,
  private val connectionStatus: ConnectionStatus?,
  private val testConnectionStatus: StateCell<ConnectionStatus?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Button(text = "Fix", onClick = {
      pluginScope.saga {
        // Both casts require the status to be an Error wrapping TooOpenPermissions, or the saga
        // throws. A null result from fix() clears the status; a non-null result is wrapped as a
        // GenericError.
        val fixError = ((connectionStatus as ConnectionStatus.Error).error as SshExecutor.TestConnectionError.TooOpenPermissions).fix()
        if (fixError != null) {
          set(testConnectionStatus, ConnectionStatus.Error(SshExecutor.TestConnectionError.GenericError(fixError)))
        } else {
          set(testConnectionStatus, null)
        }
      }
    })
  }
}
