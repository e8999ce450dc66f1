package fleet.docker.workspace

import fleet.api.HostId
import fleet.docker.protocol.DockerState
import fleet.docker.protocol.DockerWorkerStarter

import kotlinx.coroutines.flow.Flow

internal class DockerWorkerStarterImpl : DockerWorkerStarter {
  /**
   * The returned flow is whatever the manager's startOn gives for this host; no state is kept
   * here.
   */
  override suspend fun startDockerWorker(hostId: HostId): Flow<DockerState> {
    return DockerWorkersManager.startOn(hostId)
  }
}
