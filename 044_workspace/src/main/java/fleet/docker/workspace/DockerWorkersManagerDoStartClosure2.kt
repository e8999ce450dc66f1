/*
 * Runs one start attempt for a host's Docker worker: it runs a docker ps call and reports the
 * outcome on the worker's shared state flow. On failure the RPC error is emitted as the state. On
 * success it builds an engine for the worker, then reuses or creates the events observer bound to
 * that engine in one database change. It then emits the OK state and starts container and image
 * listeners on that observer.
 */
package fleet.docker.workspace

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.RpcResult
import fleet.common.topology.Host
import fleet.docker.common.dockerPs
import fleet.docker.common.getDockerExecutor
import fleet.docker.protocol.DockerOkState
import fleet.docker.workspace.events.DockerEventsObserver
import fleet.docker.workspace.events.DockerEventsObserverEntity
import fleet.docker.workspace.events.dockerContainerEventListener
import fleet.docker.workspace.events.dockerImageEventListener
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DockerWorkersManagerDoStartClosure2(private val host: Host,
                                                   private val worker: DockerWorkerEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val dockerExecutor = getDockerExecutor(host)
    // Only whether the ps call succeeds matters here, since its output is never read.
    when (val pingCommand = dockerPs(dockerExecutor)) {
      is RpcResult.Failure -> worker.getStateSharedFlow()
        .emit(pingCommand.error)
      is RpcResult.Success -> {
        val dockerEngine = DockerWorkersManager.createDockerEngine(worker)
        // Reuse the observer already bound to this engine, or create one
        val eventsObserver = change {
          entityOnNonUniqueAttribute(DockerEventsObserverEntity.engineAttr,
                                     dockerEngine)
          ?: new(DockerEventsObserver) {
            it.set(DockerEventsObserverEntity.engineAttr, dockerEngine)
          }
        }
        worker.getStateSharedFlow().emit(DockerOkState)
        eventsObserver.start(listOf(dockerContainerEventListener(dockerEngine, host), dockerImageEventListener(dockerEngine, host)))
      }
    }
    // This three-second pause comes after the outcome is reported, on both the failure and the
    // success path.
    delay(3000)
  }
}
