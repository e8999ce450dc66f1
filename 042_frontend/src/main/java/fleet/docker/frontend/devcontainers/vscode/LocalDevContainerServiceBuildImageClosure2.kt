/*
 * Builds a container image as a suspending function value: it reads the dev container model from
 * the JSON file, derives a context rooted at that file's parent folder, then runs the build and
 * returns its string result.
 */
package fleet.docker.frontend.devcontainers.vscode

import fleet.api.parent
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import kotlinx.coroutines.CoroutineScope

internal class LocalDevContainerServiceBuildImageClosure2 internal constructor(
  private val params: DevContainerContext,
  private val imageTag: String,
  private val listener: DevContainerService.Listener
) : suspend (CoroutineScope) -> String {
  override suspend fun invoke(scope: CoroutineScope): String {
    // The model is read before the parent folder is checked
    val devContainerModel = readModel(params.devcontainerJson).getOrThrow()
    // Throws IllegalArgumentException when the JSON path has no parent, after the model has
    // already been read.
    val workspaceHostFolder = requireNotNull(params.devcontainerJson.parent)
    val devContainerContext = params.createContext(
      workspaceHostFolder,
      devContainerModel = devContainerModel
    )

    // getOrThrow rethrows the build's failure instead of returning it.
    return buildImage(
      devContainerContext = devContainerContext,
      imageTag = imageTag,
      listener = listener
    ).getOrThrow()
  }
}
