/*
 * Handles an access-denied relay message by passing its reason to notifyAccessDenied, without
 * throwing.
 */
package fleet.frontend.auth

import fleet.rpc.relay.EndToEndTransportMessage

internal class ClientAuthorizationClientAuthorizationFlowClosure1x7 : suspend (EndToEndTransportMessage.AccessDenied) -> Unit {
  override suspend fun invoke(accessDenied: EndToEndTransportMessage.AccessDenied) {
    notifyAccessDenied(accessDenied.reason)
  }
}
