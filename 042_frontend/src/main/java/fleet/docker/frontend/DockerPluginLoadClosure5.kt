package fleet.docker.frontend

import fleet.docker.frontend.components.DialogWithPromise
import fleet.docker.frontend.ssh.DockerSSHConnectionDialog
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.launch
import elnovia.model.ActionId
import elnovia.model.ActionRegistrar

/**
 * Registers the plugin's own actions: the SSH connection settings of Docker, which opens the
 * connection dialog. The dialog tests the connection and saves it to the connection history
 * itself; a cancelled dialog leaves the history as it was.
 */
internal class DockerPluginLoadClosure5(private val load: ContributionScope) : (ActionRegistrar) -> Unit {
  override fun invoke(registrar: ActionRegistrar) {
    with(registrar) {
      action(ActionId("docker/ssh-connection-settings"), "Docker: SSH Connection Settings…") {
        nameAliases("Connect to Docker over SSH")
        callback {
          coroutineScope.launch {
            DialogWithPromise.show(DockerSSHConnectionDialog::class, load.contributorScope)
          }
        }
      }
    }
  }
}
