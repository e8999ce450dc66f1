package fleet.util.openmap

/** `key in map`: whether [key] has a value in this map. */
operator fun <Domain> SerializableOpenMap<Domain>.contains(key: SerializableKey<*, Domain>): Boolean = containsKey(key)
