package fleet.util.openmap

/** `key in map`: whether [key] has a value in this map. */
operator fun <Domain> BoundedOpenMap<Domain, *>.contains(key: Key<*, Domain>): Boolean = containsKey(key)
