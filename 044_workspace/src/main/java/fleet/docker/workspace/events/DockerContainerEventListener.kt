/*
 * Mirrors Docker container events into the DockerContainer entities held by a DockerEngine. Each
 * event's actor is matched by its 12-character id against the engine's containers. A match has its
 * status updated in a change transaction, a match on "destroy" is deleted, and an unmatched
 * "create", "start" or healthy event builds a new entity. Building one reads the container's ports
 * through the host's executor first, then writes the entity and links it to the engine in one
 * change.
 */
package fleet.docker.workspace.events

import com.github.dockerjava.api.model.Event
import com.github.dockerjava.api.model.EventActor
import com.github.dockerjava.api.model.EventType
import fleet.common.topology.Host
import fleet.docker.common.DockerContainer
import fleet.docker.common.DockerContainerStatus
import fleet.docker.common.DockerEngine
import fleet.docker.common.DockerEntityWithName
import fleet.docker.common.containerPorts
import fleet.docker.common.getDockerExecutor
import fleet.kernel.change
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private val logger: KLogger by lazy { KLoggers.logger { } }

private suspend fun DockerContainer.setStatus(status: DockerContainerStatus) = change {
  set(this@setStatus, DockerContainer.statusAttr, status)
}

private suspend fun createContainer(
  actor: EventActor,
  dockerEngine: DockerEngine,
  host: Host,
  status: DockerContainerStatus = DockerContainerStatus.UP,
) {
  // The listener returns early when the id is null, so this throw is not reached from onEvent.
  val normalizedActorId = actor.normalizedId ?: throw IllegalStateException()
  // Missing attributes fall back to a placeholder rather than failing the event.
  val image = actor.attributes?.get("image") ?: "<unknown>"
  val containerName = actor.attributes?.get("name") ?: "<unknown>"
  val dockerExecutor = getDockerExecutor(host)
  // Ports are read before the change block, so this call runs outside the transaction.
  val ports = dockerExecutor.containerPorts(normalizedActorId)

  change {
    val container = withDefaultPart(2) {
      DockerContainer.new {
        it[DockerEntityWithName.nameAttr] = containerName
        it[DockerEntityWithName.idAttr] = normalizedActorId
        it[DockerContainer.statusAttr] = status
        it[DockerContainer.imageAttr] = image
        it[DockerContainer.fsdRequestedAttr] = false
        it[DockerContainer.portsAttr] = ports
        it[DockerContainer.logsAttr] = null
      }
    }

    // Linking to the engine makes the entity visible to the id lookup for later events.
    add(dockerEngine, DockerEngine.containersAttr, container)
  }

}

// docker uses short (12-character) ids to handle containers
private val EventActor.normalizedId: String?
  get() = id?.substring(0, 12)

fun dockerContainerEventListener(dockerEngine: DockerEngine, host: Host): DockerEventListener = object : DockerEventListener {
  override suspend fun onEvent(e: Event) {
    val actor = e.actor
    // Events without an actor or id are dropped before the type check.
    val normalizedActorId = actor?.normalizedId ?: return

    if (e.type != EventType.CONTAINER) {
      return
    }

    val status = e.status
    val existingContainer = dockerEngine.containers.firstOrNull { it.id == normalizedActorId }

    when (status) {
      "create" -> {
        // A repeated "create" for a known id resets its status instead of adding a duplicate.
        if (existingContainer != null) {
          existingContainer.setStatus(DockerContainerStatus.STOPPED)
        }
        else {
          createContainer(actor, dockerEngine, host, DockerContainerStatus.STOPPED)
        }
      }
      "pause" -> existingContainer?.setStatus(DockerContainerStatus.PAUSED)
      "unpause" -> existingContainer?.setStatus(DockerContainerStatus.UP)
      "start", "health_status: healthy" -> {
        if (existingContainer != null) {
          existingContainer.setStatus(DockerContainerStatus.UP)
        }
        else {
          // Without an explicit status, the new entity defaults to UP.
          createContainer(actor, dockerEngine, host)
        }
      }
      "health_status: unhealthy" -> existingContainer?.setStatus(DockerContainerStatus.UP_UNHEALTHY)
      "die" -> existingContainer?.setStatus(DockerContainerStatus.STOPPED)
      "destroy" -> existingContainer?.let { change { delete(it) } }
      else -> {
        // TODO: handle other types of events
        logger.trace { "Unhandled Docker event with status `$status`" }
      }
    }
  }
}
