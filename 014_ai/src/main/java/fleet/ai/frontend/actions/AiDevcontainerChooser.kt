/*
 * Picks which dev container a project deploy should target when a container with the requested
 * name may already exist. It lists containers through the service. If none has that name, it
 * deploys from the image. Otherwise it asks the user in an alert dialog to remove and restart,
 * reuse or cancel, and turns the answer into a success or failure Result.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

class AiDevcontainerChooser(private val service:DevContainerService) : ProjectDeployAgent.DevcontainerChooser {
  override suspend fun choose(
    pluginScope: PluginScope,
    imageName: String,
    containerName: String,
  ): Result<DevContainerId> {
    // getOrThrow rethrows a listing failure out of choose rather than returning it as a failed
    // Result.
    val existingRunningContainers = service.listContainers(pluginScope).getOrThrow()
    // Names must match exactly, and only the first matching container is used.
    val found = existingRunningContainers.find { it.name == containerName }

    return if (found == null) {
      Result.success(DevContainerId.ImageName(imageName))
    } else {
      // These labels also serve as the custom action ids matched below, so renaming one changes
      // which branch it selects.
      val actionRemoveAndRebuild = "Remove and restart"
      val actionReuse = "Reuse"
      val type = showAlertDialog(
        title = "Docker",
        content = "Container with name '$containerName' already exists. How to proceed?",
        lastFocusedWindow(),
        AlertDialogAction.Custom(actionRemoveAndRebuild),
        AlertDialogAction.Custom(actionReuse),
        AlertDialogAction.Cancel("Cancel deploy")
      ).type
      when(type) {
        AlertDialogActionType.Cancel -> Result.failure(IllegalStateException("Deploy cancelled"))
        // No Confirm action is offered in the dialog, so this answer is treated as unexpected.
        AlertDialogActionType.Confirm -> Result.failure(IllegalStateException("Unexpected value"))
        is AlertDialogActionType.Custom -> {
          when(type.id) {

            actionRemoveAndRebuild -> {
              // After removing the old container, deploy from the image again
              with(AiProjectGeneration) {
                // In AiProjectGeneration's scope, mapSuccess turns the delete result into an
                // image-based id, so the deploy rebuilds from imageName.
                service.deleteContainer(pluginScope, DevContainerId.Id(found.name, found.id)).mapSuccess {
                  DevContainerId.ImageName(imageName)
                }
              }
            }
            actionReuse -> {
              // Reusing keeps both the name and the id of the existing container.
              Result.success(DevContainerId.Id(found.name, found.id))
            }
            else -> Result.failure(IllegalStateException("Unexpected value $type"))
          }
        }
      }

    }
  }

}
