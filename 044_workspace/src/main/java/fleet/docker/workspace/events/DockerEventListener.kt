/*
 * Callback contract for handling a docker-java Event inside a suspending function, so
 * implementations may suspend while processing it.
 */
package fleet.docker.workspace.events

import com.github.dockerjava.api.model.Event

interface DockerEventListener {
  suspend fun onEvent(e: Event)
}
