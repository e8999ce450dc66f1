/*
 * Serializable states a container can have, stored through DockerContainer's status attribute.
 */
package fleet.docker.common

import kotlinx.serialization.Serializable

@Serializable
enum class DockerContainerStatus {
  UP, UP_UNHEALTHY, PAUSED, STOPPED, PROGRESS;
}
