package fleet.docker.frontend.connector

import kotlinx.serialization.Serializable

/**
 * What happens to the container when the workspace that was opened in it closes.
 */
@Serializable
enum class ShutdownAction {
  NONE, STOP,
}
