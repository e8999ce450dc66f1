/*
 * Lets a client build an authentication attempt: an authorizer name, JSON credentials, and a
 * suspend handler that receives an AccessDenied message.
 */
package fleet.rpc.relay

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

interface ClientAuthorizationFlow {
  data class AuthenticationAttempt(val authorizer: String, val credentials: JsonElement, val onDenial: suspend (EndToEndTransportMessage.AccessDenied) -> Unit)
  suspend fun authenticate(opts: AuthenticationOptions): AuthenticationAttempt

  companion object {
    /**
     * Sends ACCEPT_EVERYONE with JsonNull credentials; on a denial, its handler throws
     * IllegalStateException through error.
     */
    val Optimistic: ClientAuthorizationFlow = object : ClientAuthorizationFlow {
      override suspend fun authenticate(opts: AuthenticationOptions) = AuthenticationAttempt(
        authorizer = "ACCEPT_EVERYONE",
        credentials = JsonNull,
        onDenial = { denial -> error("Authorization denied") }
      )
    }
  }
}
