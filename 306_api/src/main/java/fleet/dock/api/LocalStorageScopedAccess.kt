package fleet.dock.api

/** Reads [key] from [storage] (for instance the global one) while another storage is the receiver. */
fun LocalStorage.getString(storage: LocalStorage, key: LocalStorageKey<String>): String? = storage.getString(key)

/** Writes [value] under [key] into [storage]; null removes it. */
fun LocalStorage.putString(storage: LocalStorage, key: LocalStorageKey<String>, value: String?) = storage.putString(key, value)
