/*
 * Keeps a session posted to the lobby and serves on whichever relay the lobby currently names. A
 * loop inside a hot state flow posts the session, sets lobbyState to posted or failed, emits the
 * returned relay info and waits before posting again. A launched coroutine turns that flow into
 * strings, drops repeated values, and runs the serving collector on the latest one; the same state
 * flow is also handed to that collector.
 */
package fleet.rpc.relay

import fleet.rpc.relay.end2end.Certificate
import fleet.rpc.relay.jwt.JWKThumbprint
import fleet.rpc.relay.jwt.JWS
import fleet.rpc.relay.jwt.KeyPair
import fleet.rpc.server.RequestDispatcher
import fleet.util.async.catching
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.json.Json

internal class RelayMasterServeAtRelayServerClosure4x1(
  private val httpClient: HttpClient,
  private val lobbyAddress: String,
  private val sessionThumbprint: JWKThumbprint,
  private val keyPair: KeyPair,
  private val jwt: JWS,
  private val lobbyState: MutableStateFlow<LobbySessionStatus>,
  private val serverCertificate: Certificate,
  private val authorizers: List<Authorizer>,
  private val workspaceName: String,
  private val requestDispatcher: RequestDispatcher,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // The suspending stateIn returns only after the first successful post emits a value, so invoke
    // waits until a relay is known.
    val relayInfos = flow<RelayInfo> {
      while (true) {
        catching {
          RelayMaster.log.debug { "Post session $sessionThumbprint" }

          val authJwt = lobbyAuthToken(keyPair)
          startLobbySession(httpClient, lobbyAddress, sessionThumbprint, authJwt,
                            Json.encodeToJsonElement(JWS.serializer(), jwt))
        }.onSuccess { session ->
          // re-post the session well before it expires
          val refreshInterval = session.expiresInMS / 5
          RelayMaster.log.info { "Posted $sessionThumbprint, will refresh after ${refreshInterval}ms" }
          lobbyState.value = LobbySessionStatus.SessionPosted
          emit(session.relayInfo)
          delay(refreshInterval)
        }.onFailure {
          RelayMaster.log.warn(it) { "Got error from lobby" }
          lobbyState.value = LobbySessionStatus.FailedToPostSession(it)
          // Failures are retried every second without limit; the loop only stops when the scope is
          // cancelled.
          delay(1_000)
        }
      }
    }.stateIn(scope)

    scope.launch {
      // every relay info is passed on as a string by the wrapping collector
      val currentSessionFlow =
        object : Flow<String> {
          override suspend fun collect(collector: FlowCollector<String>) {
            relayInfos.collect(RelayMasterServeAtRelayServerInvokeSuspendInlinedMapClosure4x1x1x1x2(collector))
          }
        }.distinctUntilChanged()
      // collectLatest cancels the running collector whenever a different string arrives, so
      // serving restarts only when the relay really changes.
      currentSessionFlow.collectLatest(RelayMasterServeAtRelayServerClosure4x1x1x2(
        relayInfos,
        sessionThumbprint,
        serverCertificate,
        authorizers,
        workspaceName,
        requestDispatcher,
      ))
    }
  }
}
