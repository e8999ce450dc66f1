package fleet.plugins.smartMode.protocol

import kotlinx.serialization.Serializable

/**
 * Kind of a backend, identified by its name and serialized as a plain string.
 */
@Serializable(with = BackendKindSerializer::class)
data class BackendKind(val name: String)
