/*
 * Defines the serializable error variants of DockerState, each with a message for the user.
 * RamError and DockerNotFound are singletons with fixed text, while the two data classes take
 * their text from the caller.
 */
package fleet.docker.protocol

import kotlinx.serialization.Serializable

@Serializable
sealed interface DockerError : DockerState {
  val message: String

  @Serializable
  data class GenericError(override val message: String) : DockerError

  @Serializable
  data object RamError : DockerError {
    override val message: String =
      "Docker doesn't have enough RAM to finish the work.\nGo to Docker Desktop app -> Preferences -> Resources -> Advanced and increase the 'Memory' size"
  }

  @Serializable
  data object DockerNotFound : DockerError {
      override val message: String = "Cannot find docker executable"
  }

  @Serializable
  data class ConnectionToDaemonError(override val message: String, val socket: String? = null) : DockerError
}
