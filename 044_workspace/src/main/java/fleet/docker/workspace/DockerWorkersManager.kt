/*
 * Drives docker workers per host. startOn waits for the host, then runs a change whose result is
 * returned as the worker's state flow. doStart reruns the worker's work in an endless loop,
 * logging each failure and, when the failure has a message, emitting it into the worker's shared
 * state flow. createDockerEngine takes a snapshot of the host's images and containers and turns it
 * into engine, image and container entities. The manager keeps no fields of its own; each call
 * reaches the worker through its entity.
 */
package fleet.docker.workspace

import fleet.docker.protocol.DockerState
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.flow.MutableSharedFlow
import com.jetbrains.rhizomedb.add
import fleet.api.HostId
import fleet.api.mapError
import fleet.common.topology.Host
import fleet.docker.common.DockerContainer
import fleet.docker.common.DockerContainerStatus
import fleet.docker.common.DockerEngine
import fleet.docker.common.DockerEntityWithName
import fleet.docker.common.DockerImage
import fleet.docker.common.RawContainer
import fleet.docker.common.RawImage
import fleet.docker.common.dockerRawContainersList
import fleet.docker.common.dockerRawImagesList
import fleet.docker.common.getDockerExecutor
import fleet.docker.protocol.DockerError
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.util.async.catching
import kotlinx.coroutines.flow.Flow

internal val logger: KLogger by lazy { KLoggers.logger {} }

/**
 * The cast holds only if the stored flow really is a MutableSharedFlow; any other Flow makes this
 * getter throw ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
private val DockerWorkerEntity.stateSharedFlow: MutableSharedFlow<DockerState>
  get() = stateFlow as MutableSharedFlow<DockerState>

object DockerWorkersManager {
  suspend fun startOn(hostId: HostId): Flow<DockerState> {
    logger.debug { "Start docker worker" }
    // Suspends until the closure yields a non-null host, then passes both the host id and the host
    // into a single change.
    val host = waitForNotNull(DockerWorkersManagerStartOnHostClosure(hostId))
    return change(DockerWorkersManagerStartOnClosure3(hostId, host))
  }

  internal suspend fun doStart(worker: DockerWorkerEntity) {
    // Throws IllegalArgumentException if the host is not found yet, whereas createDockerEngine
    // waits for it.
    val host = requireNotNull(Host.lookup(worker.hostId))
    // Runs the worker again whenever it finishes or fails
    while (true) {
      // catching turns a thrown exception into a failure result so the loop goes on; with no
      // break, doStart never returns normally.
      catching(DockerWorkersManagerDoStartClosure2(host, worker)).onFailure { e ->
        e.message?.let {
          worker.getStateSharedFlow().emit(DockerError.GenericError("Exception: $it"))
        }
        logger.error(e) { "Problem with docker engine" }
      }
    }
  }

  internal suspend fun stop(worker: DockerWorkerEntity) {
    if (logger.isDebugEnabled) logger.debug { "Stop docker worker" }
    change(DockerWorkersManagerStopClosure3(worker))
  }

  internal suspend fun createDockerEngine(worker: DockerWorkerEntity): DockerEngine {
    val host = waitForNotNull<Host> { Host.lookup(worker.hostId) }
    val dockerExecutor = host.getDockerExecutor()
    // A failed listing is logged and becomes an empty list, so a docker error yields an engine
    // with no images or containers instead of aborting.
    val images = dockerExecutor.dockerRawImagesList().mapError { error ->
      logger.error(RuntimeException(error.message), "Can't collect docker images")
      emptyList<RawImage>()
    }.let { runCatching { it.getOrThrow() }.getOrElse { emptyList() } }
    val containers = dockerExecutor.dockerRawContainersList().mapError { error ->
      logger.error(RuntimeException(error.message), "Can't collect docker containers")
      emptyList<RawContainer>()
    }.let { runCatching { it.getOrThrow() }.getOrElse { emptyList() } }
    // The engine, its images and its containers are all created inside this one change block.
    return change {
      val engine = withDefaultPart(2) {
        new(DockerEngine) {
          it[DockerEngine.runningOnHostIdAttr] = worker.hostId
          it[DockerEngine.execServiceAttr] = worker.execService
        }
      }
      images.map { image ->
        withDefaultPart(2) {
          new(DockerImage) {
            it[DockerEntityWithName.idAttr] = image.id
            it[DockerEntityWithName.nameAttr] = image.name
          }
        }
      }.forEach {
        engine.add(DockerEngine.imagesAttr, it)
      }
      containers.map { container ->
        withDefaultPart(2) {
          new(DockerContainer) {
            it[DockerEntityWithName.idAttr] = container.id
            // Status comes from docker's status text. "Up 5 minutes (Paused)" gives PAUSED, "Up 2
            // hours (unhealthy)" gives UP_UNHEALTHY and "Up 3 seconds" gives UP. "Exited (0) 1
            // hour ago", or any text not starting with "Up", gives STOPPED.
            it[DockerContainer.statusAttr] = when {
              container.status.startsWith("Up") -> when {
                container.status.endsWith("(Paused)") -> DockerContainerStatus.PAUSED
                container.status.endsWith("(unhealthy)") -> DockerContainerStatus.UP_UNHEALTHY
                else -> DockerContainerStatus.UP
              }
              else -> DockerContainerStatus.STOPPED
            }
            // Docker reports names with a leading slash, so "/web" is stored as "web"; only one
            // leading slash is removed.
            it[DockerEntityWithName.nameAttr] = container.names.removePrefix("/")
            it[DockerContainer.imageAttr] = container.image
            // New containers start with no fsd request; DockerWorkspacePlugin injects fsd into
            // containers once fsdRequested is true.
            it[DockerContainer.fsdRequestedAttr] = false
            it[DockerContainer.portsAttr] = container.portsList
            it[DockerContainer.logsAttr] = null
          }
        }
      }.forEach {
        engine.add(DockerEngine.containersAttr, it)
      }
      engine
    }
  }
}
