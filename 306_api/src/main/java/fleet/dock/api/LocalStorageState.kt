package fleet.dock.api

import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.CoroutineContext

/**
 * One stored string kept as a flow: what is written to [state] is written to the local storage.
 * Found in the coroutine context by its [Key].
 */
class LocalStorageState(override val key: Key, val state: MutableStateFlow<String?>) : CoroutineContext.Element {
  /** Names the stored value and finds the state in the coroutine context. */
  class Key(val key: LocalStorageKey<String>) : CoroutineContext.Key<LocalStorageState> {
    override fun toString(): String = "LocalStorageState.Key(${key.storageKey})"
  }
}
