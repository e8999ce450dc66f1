/*
 * Implements the remote worker starter by resolving an exec service id to the host serving it,
 * then delegating to DockerWorkersManager.
 */
package fleet.docker.workspace

import fleet.api.HostId
import fleet.common.ExecService
import fleet.docker.protocol.DockerState
import fleet.docker.protocol.DockerWorkerStarter
import fleet.kernel.byUidOrNull
import fleet.kernel.waitForNotNull
import fleet.util.UID

import kotlinx.coroutines.flow.Flow

internal class DockerWorkerStarterImpl : DockerWorkerStarter {
  /** Starts the worker on the host that serves the exec service [execApiId]. */
  override suspend fun startDockerWorker(execApiId: UID): Flow<DockerState> {
    // Suspends until the id resolves to an ExecService with a serving host, so a call made before
    // that service appears waits instead of failing.
    val hostId = waitForNotNull { (byUidOrNull(execApiId) as? ExecService)?.servingHost?.hostId }
    return startDockerWorker(hostId)
  }

  suspend fun startDockerWorker(hostId: HostId): Flow<DockerState> {
    return DockerWorkersManager.startOn(hostId)
  }
}
