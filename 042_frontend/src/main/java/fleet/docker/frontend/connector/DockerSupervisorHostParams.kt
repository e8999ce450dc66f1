package fleet.docker.frontend.connector

import fleet.docker.frontend.ssh.SshConnectionSettings
import kotlinx.serialization.Serializable

/**
 * Settings of the docker host: what to do with the container at the end, and how to reach docker
 * over ssh (null for the local machine).
 */
@Serializable
data class DockerSupervisorHostParams(
  val shutdownAction: ShutdownAction,
  val sshConnectionSettings: SshConnectionSettings?,
)
