/*
 * Serializable data holding optional host resource requirements; every field defaults to null, so
 * absent keys still deserialize.
 */
package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.Serializable

@Serializable
data class HostRequirements(
    val cpus: Int? = null, // number of cores
    val memory: String? = null,  // <number><unit>
    val storage: String? = null, // <number><unit>
)
