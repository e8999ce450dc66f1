package fleet.workspace.auth

import fleet.rpc.relay.Authorizer
import kotlinx.serialization.json.JsonObject

/**
 * Puts guests on a waiting list: nobody is let in until admitted, and nothing here admits anyone,
 * so every request is turned down with the waiting-list reason.
 */
object WaitingListAuthorizer : Authorizer {
  override val key: String = "WAITING_LIST"

  override val options: JsonObject = JsonObject(mapOf())

  override suspend fun authorize(request: Authorizer.Request): Authorizer.Verdict =
    Authorizer.Verdict.Denied("on the waiting list: not admitted yet")
}
