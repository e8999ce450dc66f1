package fleet.docker.protocol

import kotlinx.serialization.Serializable

/**
 * State of the Docker environment: either [DockerOkState] or one of the [DockerError] variants.
 */
@Serializable
sealed interface DockerState
