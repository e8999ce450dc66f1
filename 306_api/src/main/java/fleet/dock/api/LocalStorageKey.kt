package fleet.dock.api

/** The key of a string value kept under [key] in its [version]. */
fun LocalStorageKey(key: String, version: String): LocalStorageKey<String> = LocalStorageKey<String>(key, version)
