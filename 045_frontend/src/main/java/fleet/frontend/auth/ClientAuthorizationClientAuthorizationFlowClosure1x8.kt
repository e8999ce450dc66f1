/*
 * Handles an access-denied relay message by throwing IllegalStateException with the reason's
 * string form, so the calling coroutine fails.
 */
package fleet.frontend.auth

import fleet.rpc.relay.EndToEndTransportMessage

internal class ClientAuthorizationClientAuthorizationFlowClosure1x8 : suspend (EndToEndTransportMessage.AccessDenied) -> Unit {
  override suspend fun invoke(accessDenied: EndToEndTransportMessage.AccessDenied) {
    throw IllegalStateException(accessDenied.reason.toString())
  }
}
