/*
 * Reads the string stored under a state key from local storage.
 */
package fleet.dock.connectors

import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageState
import fleet.dock.api.getString

internal class ConnectorsWithStateSClosure2x1(private val storage: LocalStorage,
                                          private val key: LocalStorageState.Key) : () -> String? {
  /**
   * Storage is read again on every call; no value is cached.
   */
  override operator fun invoke(): String? = storage.getString(key.key)
}
