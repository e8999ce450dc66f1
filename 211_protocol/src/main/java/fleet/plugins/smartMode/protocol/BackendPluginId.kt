/*
 * Wraps a plugin id string; its custom serializer encodes it as a bare string.
 */
package fleet.plugins.smartMode.protocol

import kotlinx.serialization.Serializable

@Serializable(with = BackendPluginIdSerializer::class)
data class BackendPluginId(val id: String)
