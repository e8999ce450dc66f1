/*
 * Gives each container status its icon key and tooltip text. The when has no else branch, so a new
 * status value needs its own case here before the code compiles.
 */
@file:JvmName("DockerContainerStatusInfoKt")

package fleet.docker.frontend.containers

import fleet.docker.common.DockerContainerStatus
import fleet.frontend.icons.IconKeys

val DockerContainerStatus.info: DockerContainerStatusInfo
  get() = when(this) {
    // Progress and Paused use generic icons, while Stopped, Running and Unhealthy use Docker
    // plugin icons.
    DockerContainerStatus.PROGRESS -> DockerContainerStatusInfo(
      IconKeys.progress,
      "Progress"
    )
    DockerContainerStatus.PAUSED -> DockerContainerStatusInfo(
      IconKeys.pause,
      "Paused"
    )
    DockerContainerStatus.STOPPED -> DockerContainerStatusInfo(
      IconKeys.Plugins.Docker.stopped,
      "Stopped"
    )
    DockerContainerStatus.UP -> DockerContainerStatusInfo(
      IconKeys.Plugins.Docker.running,
      "Running"
    )
    DockerContainerStatus.UP_UNHEALTHY -> DockerContainerStatusInfo(
      IconKeys.Plugins.Docker.unhealthy,
      "Unhealthy"
    )
  }
