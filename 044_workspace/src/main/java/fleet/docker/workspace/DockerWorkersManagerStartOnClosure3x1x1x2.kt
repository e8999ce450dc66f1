/*
 * Suspend callback that stops the captured worker through DockerWorkersManager when passed true.
 */
package fleet.docker.workspace

internal class DockerWorkersManagerStartOnClosure3x1x1x2(private val worker: DockerWorkerEntity) : suspend (Boolean) -> Unit {
  override suspend fun invoke(shouldStop: Boolean) {
    // On false the callback does nothing.
    if (shouldStop) {
      DockerWorkersManager.stop(worker)
    }
  }
}
