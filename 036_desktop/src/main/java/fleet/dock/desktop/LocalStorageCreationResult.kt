package fleet.dock.desktop

import fleet.dock.api.LocalStorage

/** The dock's local storage, and whether this start created it (the user is new). */
data class LocalStorageCreationResult(val localStorage: LocalStorage, val isLocalStorageCreated: Boolean)
