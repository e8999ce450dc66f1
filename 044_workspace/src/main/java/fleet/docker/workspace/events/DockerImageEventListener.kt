/*
 * Builds a listener that reacts to image events from a Docker engine. Events of other types, or
 * events without an actor id, are dropped. Delete and tag events pass the shortened id to a kernel
 * change closure. Pull and untag events read the raw image list and pass that list instead.
 */
package fleet.docker.workspace.events

import com.github.dockerjava.api.model.Event
import com.github.dockerjava.api.model.EventType
import fleet.api.RpcResult
import fleet.common.ExecService
import fleet.docker.common.DockerEngine
import fleet.docker.common.dockerRawImagesList
import fleet.docker.common.getDockerExecutor
import fleet.kernel.change

fun dockerImageEventListener(dockerEngine: DockerEngine, execApi: ExecService): DockerEventListener = object : DockerEventListener {
  override suspend fun onEvent(event: Event) {
    val actor = event.actor
    val id = actor?.id
    val executor = getDockerExecutor(execApi)
    if (event.type != EventType.IMAGE || id == null) return
    // Short image id: digest without the "sha256:" prefix, first 12 characters
    val normalizedId = id.removePrefix("sha256:").substring(0, 12)

    // Actions other than these four are ignored.
    when (event.action) {
      "delete" -> {
        change(DockerImageEventListenerDockerImageEventListenerClosure1x1(dockerEngine, normalizedId))
      }

      "tag" -> {
        change(DockerImageEventListenerDockerImageEventListenerClosure1x4(actor, dockerEngine, normalizedId))
      }

      "pull" -> {
        // On Failure the listener returns, so no change runs for this event.
        val physicalImages = when (val r = dockerRawImagesList(executor)) {
          is RpcResult.Success -> r.value
          is RpcResult.Failure -> return
        }
        change(DockerImageEventListenerDockerImageEventListenerClosure1x3(dockerEngine, physicalImages))
      }

      "untag" -> {
        // Same list refresh as for pull.
        val physicalImages = when (val r = dockerRawImagesList(executor)) {
          is RpcResult.Success -> r.value
          is RpcResult.Failure -> return
        }
        change(DockerImageEventListenerDockerImageEventListenerClosure1x2(physicalImages, dockerEngine))
      }
    }
  }
}
