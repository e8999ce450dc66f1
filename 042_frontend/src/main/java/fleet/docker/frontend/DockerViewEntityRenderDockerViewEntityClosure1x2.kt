/*
 * Runs the Docker state check with the given exec service, socket file and window, then stores its
 * result on the entity through updateState, so the update waits for the check.
 */
package fleet.docker.frontend

import fleet.common.ExecService
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.CoroutineScope

internal class DockerViewEntityRenderDockerViewEntityClosure1x2(
  private val dockerViewEntity: DockerViewEntity,
  private val execApi: ExecService,
  private val socketFile: String,
  private val window: WindowEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val result = checkDockerState(execApi, socketFile, window)
    updateState(dockerViewEntity, result)
  }
}
