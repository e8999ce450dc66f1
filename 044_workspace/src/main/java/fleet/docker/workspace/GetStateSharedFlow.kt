package fleet.docker.workspace

import fleet.docker.protocol.DockerState
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The worker's state flow as the shared flow it was stored as, for emitting new states.
 */
@Suppress("UNCHECKED_CAST")
internal fun DockerWorkerEntity.getStateSharedFlow(): MutableSharedFlow<DockerState> =
  stateFlow as MutableSharedFlow<DockerState>
