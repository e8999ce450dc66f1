/*
 * Deletes the file at tempDockerfileName through the build context's file service, as a suspend
 * step run in a coroutine scope.
 */
package fleet.docker.frontend.devcontainers.vscode

import fleet.api.ProtocolPath

import kotlinx.coroutines.CoroutineScope

internal class VSCodeDevcontainersSupportBuildImageClosure2x2x1(
  private val buildContext: BuildContext,
  private val tempDockerfileName: ProtocolPath,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // False is passed as delete's second argument.
    buildContext.fsService.delete(tempDockerfileName, false)
  }
}
