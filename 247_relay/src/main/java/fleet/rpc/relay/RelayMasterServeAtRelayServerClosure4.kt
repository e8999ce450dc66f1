/*
 * Runs a master session over the relay as a suspend callback: it starts a background job from the
 * session's credentials, certificate, authorizers and dispatcher, then gives the caller's body one
 * status flow that merges lobby and relay state, and ends the session at the lobby once the body
 * returns.
 */
package fleet.rpc.relay

import fleet.rpc.relay.end2end.Certificate
import fleet.rpc.relay.jwt.JWKThumbprint
import fleet.rpc.relay.jwt.JWS
import fleet.rpc.relay.jwt.KeyPair
import fleet.rpc.server.RequestDispatcher
import fleet.util.async.use
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

internal class RelayMasterServeAtRelayServerClosure4(
  private val httpClient: HttpClient,
  private val lobbyAddress: LobbyAddress,
  private val sessionThumbprint: JWKThumbprint,
  private val keyPair: KeyPair,
  private val jwt: JWS,
  private val lobbyState: MutableStateFlow<LobbySessionStatus>,
  private val serverCertificate: Certificate,
  private val authorizers: List<Authorizer>,
  private val workspaceName: String,
  private val requestDispatcher: RequestDispatcher,
  private val body: suspend CoroutineScope.(Flow<MasterConnectionStatus>) -> Unit,
  private val relayState: MutableStateFlow<RelayConnectionStatus>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The launched job gets the same lobbyState instance that feeds the status flow below.
    scope.launch(
      block = RelayMasterServeAtRelayServerClosure4x1(httpClient, lobbyAddress, sessionThumbprint, keyPair, jwt, lobbyState, serverCertificate, authorizers, workspaceName, requestDispatcher)
    ).use {
      // coroutineScope waits for every child the body launches, so the lobby session ends only
      // after all of them finish.
      coroutineScope {
        // Both inputs are StateFlows, so combine emits at once, then emits a fresh pair whenever
        // either side changes.
        val statusFlow = lobbyState.combine(relayState) { aggregatorState, relayState ->
          MasterConnectionStatus(
            aggregatorStatus = aggregatorState,
            relayStatus = relayState,
          )
        }
        body(statusFlow)
      }

      // once the body has completed, the session is closed at the lobby
      RelayMaster.log.info { "Ending session $sessionThumbprint at $lobbyAddress" }
      // Reached only when body returns normally, because an exception from body propagates past
      // this call.
      endLobbySession(httpClient, lobbyAddress, sessionThumbprint, keyPair.lobbyAuthToken())
    }
  }
}
