package fleet.docker.frontend.ssh

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

/**
 * Click of the "Fix" button shown for a private key file that others can read: narrows its permissions, then
 * clears the error, or shows why the fix failed.
 */
internal class DockerSSHConnectionDialogCompanionRenderClosure1x5x1x1x1x1(
  private val pluginScope: PluginScope,
  private val connectionStatus: ConnectionStatus?,
  private val testConnectionStatus: StateCell<ConnectionStatus?>,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      // The button is only shown for an Error wrapping TooOpenPermissions, so both casts hold.
      val fixError = ((connectionStatus as ConnectionStatus.Error).error as SshExecutor.TestConnectionError.TooOpenPermissions).fix()
      if (fixError != null) {
        set(testConnectionStatus, ConnectionStatus.Error(SshExecutor.TestConnectionError.GenericError(fixError)))
      }
      else {
        set(testConnectionStatus, null)
      }
    }
  }
}
