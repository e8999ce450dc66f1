/*
 * Returns the state flow of a host's Docker worker, creating the worker inside the given change
 * when no entity has that host id yet. The new entity stores the host's entity, the id and a fresh
 * shared flow. A named worker then launches the start routine and watches the flow's subscriber
 * count. Any later call that finds the entity gets the stored flow back, so it reuses the same
 * worker.
 */
package fleet.docker.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.HostId
import fleet.common.topology.Host
import fleet.docker.protocol.DockerState
import fleet.kernel.cascadeDelete
import fleet.kernel.plugins.worker
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class DockerWorkersManagerStartOnClosure3(private val hostId: HostId,
                                                   private val host: Host) : (ChangeScope) -> Flow<DockerState> {
  override fun invoke(changeScope: ChangeScope): Flow<DockerState> {
    val dockerWorker = entity(DockerWorkerEntity.hostIdAttr, hostId)
    return if (dockerWorker == null) {
      // With no replay and one extra slot under DROP_LATEST, emit never suspends; a state is lost
      // when no one is subscribed or when a slow subscriber still has a value buffered.
      val flowShared = MutableSharedFlow<DockerState>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_LATEST)
      val dockerWorkerEntity = changeScope.new(DockerWorkerEntity) {
        it.set(DockerWorkerEntity.providerAttr, host.entity)
        it.set(DockerWorkerEntity.hostIdAttr, hostId)
        it.set(DockerWorkerEntity.stateFlowAttr, flowShared)
      }
      val worker = changeScope.worker("Docker Worker on $hostId") {
        launch { DockerWorkersManager.doStart(dockerWorkerEntity) }
        // Stop the worker once nobody has been subscribed for 30 seconds
        flowShared.subscriptionCount.debounce(30000L).map { it == 0 }.distinctUntilChanged().collectLatest { shouldStop ->
          if (shouldStop) {
            // A count reaches here only after staying unchanged for 30000 ms, so a brief dip to
            // zero does not stop the worker, and distinctUntilChanged keeps repeated zeros from
            // calling stop again.
            DockerWorkersManager.stop(dockerWorkerEntity)
          }
        }
      }
      changeScope.cascadeDelete(dockerWorkerEntity, worker)
      flowShared
    }
    else {
      dockerWorker.stateFlow
    }
  }
}
