/*
 * Runs a container as a suspending function value: it reads the model, builds a context from the
 * JSON file's parent folder and returns runContainer's string result.
 */
package fleet.docker.frontend.devcontainers.vscode

import fleet.api.parent
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import kotlinx.coroutines.CoroutineScope

internal class LocalDevContainerServiceStartContainerClosure2 internal constructor(
  private val params: DevContainerContext,
  private val listener: DevContainerService.Listener,
  private val id: DevContainerId
) : suspend (CoroutineScope) -> String {
  override suspend fun invoke(scope: CoroutineScope): String {
    val workspaceHostFolder = requireNotNull(params.devcontainerJson.parent)
    val devContainerModel = readModel(params.devcontainerJson).getOrThrow()
    // null and false fill the two arguments after the folder, which the other closures leave at
    // their defaults.
    val devContainerContext = params.createContext(
      workspaceHostFolder,
      null,
      false,
      devContainerModel
    )

    // Only the raw id value is forwarded.
    return runContainer(devContainerContext = devContainerContext, listener = listener, id = id.value)
  }
}
