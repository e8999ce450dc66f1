/*
 * Declares the RPC call that starts a Docker worker for an exec API id and streams its DockerState
 * back as a Flow.
 */
package fleet.docker.protocol

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface DockerWorkerStarter : RemoteApi<Unit> {
  suspend fun startDockerWorker(execApiId: UID) : Flow<DockerState>

  /**
   * Builds the lookup key from the descriptor object and Unit's serializer, matching
   * RemoteApi<Unit>.
   */
  companion object : ApiKey<DockerWorkerStarter> by ApiKey.build(
    fleet.docker.protocol.DockerWorkerStarterRemoteApiDescriptorImpl, Unit.serializer()
  )


}
