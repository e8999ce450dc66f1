/*
 * Describes where a backend plugin comes from: either a local path, or a marketplace id with an
 * optional version and channel that default to null.
 */
package fleet.plugins.smartMode.protocol

import kotlinx.serialization.Serializable

@Serializable
sealed class BackendPluginReference {

    companion object {}

    @Serializable
    data class Local(
        val path: String
    ) : BackendPluginReference() {
        companion object {}
    }

    @Serializable
    data class Marketplace(
        val id: BackendPluginId,
        val version: String? = null,
        val channel: String? = null
    ) : BackendPluginReference() {
        companion object {}
    }
}
