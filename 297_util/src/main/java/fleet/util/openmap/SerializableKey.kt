package fleet.util.openmap

import kotlinx.serialization.KSerializer

/** A key of a [SerializableOpenMap]: a name and the serializer of its values. */
data class SerializableKey<T, in Domain>(val key: String, val serializer: KSerializer<T>) : Key<T, Domain>
