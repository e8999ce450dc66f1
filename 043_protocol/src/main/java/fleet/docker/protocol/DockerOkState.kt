/*
 * A serializable DockerState with no data, unlike DockerError, which carries a message.
 */
package fleet.docker.protocol

import kotlinx.serialization.Serializable

@Serializable
data object DockerOkState : DockerState
