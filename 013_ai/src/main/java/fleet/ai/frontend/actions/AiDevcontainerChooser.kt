/*
 * Decides which dev container an AI project deploy should use. It lists the existing containers,
 * and if none has the requested name it returns the image name so a new container is built. On a
 * name match, an alert dialog asks the user to remove and restart, reuse or cancel, and each
 * answer maps to a Result.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService

import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

class AiDevcontainerChooser(private val service: DevContainerService) : AiAgentProjectInDockerLocal.DevcontainerChooser {
  override suspend fun choose(pluginScope: PluginScope, imageName: String, containerName: String): Result<DevContainerId> {
    // getOrThrow turns a failed listing into a thrown exception rather than a failed Result.
    val existicngContainers = service.listContainers(pluginScope).getOrThrow()
    val existingByName = existicngContainers.find {
      it.name == containerName
    } ?: return Result.success(DevContainerId.ImageName(imageName))

    val actionRemoveAndRebuild = "Remove and restart"
    val actionReuse = "Reuse"
    val result = showAlertDialog(
      title = "Docker",
      message = """Container with name '$containerName' already exists. How to proceed?""",
      lastFocusedWindow(),
      AlertDialogAction.Custom(actionRemoveAndRebuild),
      AlertDialogAction.Custom(actionReuse),
      AlertDialogAction.Cancel("Cancel deploy")
    )
    when (val type = result.type) {
      AlertDialogActionType.Cancel -> {
        return Result.failure(IllegalStateException("Deploy cancelled"))
      }
      AlertDialogActionType.Confirm -> {
        return Result.failure(IllegalStateException("Unexpected value"))
      }
      is AlertDialogActionType.Custom -> {
        // Custom actions are matched by label text, so these strings must stay identical to the
        // dialog buttons.
        when (type.name) {
          actionRemoveAndRebuild -> {
            return with(AiProjectGeneration) {
              // Deletion runs before rebuilding; mapSuccess, brought into scope by
              // with(AiProjectGeneration), turns the deletion result into the image-name result.
              val deleted = service.deleteContainer(pluginScope, DevContainerId.Id(existingByName.name, existingByName.id))
              deleted.mapSuccess {
                Result.success(DevContainerId.ImageName(imageName))
              }
            }
          }
          actionReuse -> {
            return Result.success(DevContainerId.Id(existingByName.name, existingByName.id))
          }
          else -> {
            return Result.failure(IllegalStateException("Unexpected value $type"))
          }
        }
      }
    }
  }
}
