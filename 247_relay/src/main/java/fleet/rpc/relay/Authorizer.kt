/*
 * Decides whether an authorization request is accepted. An authorizer takes a request with a
 * fingerprint, a client id and JSON credentials, and returns a verdict. A denial carries only a
 * reason. An acceptance carries a suspend function, run in a coroutine scope, that returns a
 * revocation. The revocation gives a reason and may carry a continuation.
 */
package fleet.rpc.relay

import fleet.rpc.client.ClientId
import io.ktor.client.engine.HttpClientEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

interface Authorizer {
  data class Request(
    val fingerprint: Fingerprint,
    val clientId: ClientId,
    val credentials: JsonElement,
  )

  data class Revocation(
    val reason: String,
    val continuation: (suspend CoroutineScope.() -> Unit)? = null,
  )

  sealed class Verdict {
    /**
     * The returned Revocation gives a reason and may carry a continuation to run afterwards.
     */
    class Accepted(val revocation: suspend CoroutineScope.() -> Revocation) : Verdict()
    class Denied(val reason: String) : Verdict()
  }

  suspend fun authorize(request: Request): Verdict

  val key: String

  val options: JsonElement

  object AcceptEveryone : Authorizer {
    override val key: String = "ACCEPT_EVERYONE"

    override val options: JsonElement = JsonObject(mapOf())

    override suspend fun authorize(request: Request): Verdict {
      // Access is never revoked: the revocation waits until cancelled
      return Verdict.Accepted {
        awaitCancellation()
      }
    }

    /**
     * Ignores the engine argument and returns a one-element list holding this authorizer.
     */
    val Instance: (HttpClientEngine) -> List<Authorizer> = {
      listOf(AcceptEveryone)
    }
  }
}
