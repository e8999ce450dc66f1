package fleet.docker.frontend.devcontainers.vscode

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import elnovia.ElnoviaContext

/**
 * The ways to open the project of a devcontainer file in a dev container: with the project folder mounted into the
 * container, or with a copy of it. Either builds the image, starts a container of it and opens a workspace there.
 */
@Composable
internal fun ElnoviaContext.showChooser(model: VSCodeModel, workdirAddress: FileAddress, projectDir: FileAddress) {
  val pluginScope = localPluginScope.current
  val containerFolder = model.workspaceFolder ?: "/workspaces/${projectDir.path.name}"
  Menu(
    items = listOf(
      MenuItem.Action(text = "Create Dev Container and Mount Sources", onActivate = {
        launchDevContainer(pluginScope, model, workdirAddress, projectDir, DevContainerContext.ContainerPath.Volume(containerFolder))
      }),
      MenuItem.Action(text = "Create Dev Container and Copy Sources", onActivate = {
        launchDevContainer(pluginScope, model, workdirAddress, projectDir, DevContainerContext.ContainerPath.Copy(containerFolder))
      }),
    ),
  )
}

private fun launchDevContainer(
  pluginScope: PluginScope,
  model: VSCodeModel,
  workdirAddress: FileAddress,
  projectDir: FileAddress,
  containerPath: DevContainerContext.ContainerPath,
) {
  pluginScope.saga {
    val devcontainerJson = FileAddress(workdirAddress.hostId, workdirAddress.path.resolveChild("devcontainer.json"))
    val buildContext = DevContainerContext(pluginScope, projectDir, devcontainerJson, containerPath)
      .createContext(workdirAddress, devContainerModel = model)
    val listener = DevContainerService.Listener { status -> VSCodeDevcontainersSupport.logger.info { "dev container of ${projectDir}: $status" } }
    // Image tags take lower-case letters, digits and . _ - only.
    val imageTag = "fleet-devcontainer-" + projectDir.path.name.lowercase().replace(Regex("[^a-z0-9._-]"), "-")
    val imageId = buildImage(buildContext, imageTag, listener).getOrThrow()
    val containerId = runContainer(buildContext, listener, imageId)
    launchFleet(buildContext, containerId, listener).await()
  }
}
