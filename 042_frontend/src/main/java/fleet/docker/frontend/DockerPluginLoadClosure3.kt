/*
 * Exposes a composable renderer for DockerSSHConnectionDialog entities that delegates to the
 * render extension scoped by with(DockerSSHConnectionDialog), ignoring RenderOptions.
 */
package fleet.docker.frontend

import fleet.docker.frontend.ssh.DockerSSHConnectionDialog
import fleet.frontend.navigation.RenderOptions
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

val DockerPluginLoadClosure3 : @Composable (ElnoviaContext, DockerSSHConnectionDialog, RenderOptions) -> Unit = { context, entity, _ ->
  with(DockerSSHConnectionDialog) { entity.render(context) }
}
