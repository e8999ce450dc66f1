/*
 * Models keychain get and set requests as one sealed type; each carries a Unit deferred, so
 * completing it signals that the request finished rather than returning a value.
 */
package fleet.dock.desktop.os

import fleet.dock.api.KeychainKey
import kotlinx.coroutines.CompletableDeferred

internal sealed interface PasswordRequest {
  val deferred: CompletableDeferred<Unit>

  data class GetRequest(val key: KeychainKey, override val deferred: CompletableDeferred<Unit>) : PasswordRequest

  data class SetRequest(val key: KeychainKey,
                        val password: String,
                        override val deferred: CompletableDeferred<Unit>) : PasswordRequest
}
