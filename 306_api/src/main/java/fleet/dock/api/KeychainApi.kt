package fleet.dock.api

import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.CoroutineContext

/** The system keychain as the dock offers it; found as `coroutineContext[KeychainApi]`. */
interface KeychainApi : CoroutineContext.Element {
  /** What the dock tells about the keychain backend (its "name", …). */
  val meta: Map<String, Any?>

  /** The passwords read or written so far. */
  val cacheState: StateFlow<Map<KeychainKey, String>>

  /** Stores [password] for [key]; an empty password removes it. */
  suspend fun setPassword(key: KeychainKey, password: String)

  /** The password stored for [key] (null when there is none), or the failure of the backend. */
  suspend fun getPassword(key: KeychainKey): Result<String?>

  override val key: CoroutineContext.Key<*> get() = KeychainApi

  companion object : CoroutineContext.Key<KeychainApi>
}
