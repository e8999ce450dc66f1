package fleet.rpc.relay

import fleet.rpc.server.RequestDispatcher
import fleet.rpc.relay.jwt.KeyPair
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

private val relayClientLog = KLoggers.logger("fleet.rpc.relay.serveAtRelayServer")

/**
 * Posts a session, named by the thumbprint of [keyPair]'s public key, to the lobby at [serverUrl], runs [body]
 * while the session is open and ends the session at the lobby when [body] returns. A lobby that cannot be reached
 * is logged; [body] runs all the same, serving nobody.
 */
suspend fun serveAtRelayServer(
  serverUrl: LobbyAddress,
  keyPair: KeyPair,
  sessionInfo: JsonObject,
  requestDispatchers: RequestDispatcher,
  authorizer: List<Authorizer>,
  workspaceName: String,
  body: suspend CoroutineScope.() -> Unit,
) {
  val sessionId = keyPair.public.thumbprint().value
  val client = HttpClient.newHttpClient()
  val session = JsonObject(mapOf(
    "sessionInfo" to sessionInfo,
    "workspaceName" to JsonPrimitive(workspaceName),
    "publicKey" to JsonObject(mapOf("n" to JsonPrimitive(keyPair.public.n), "e" to JsonPrimitive(keyPair.public.e))),
    "authorizers" to JsonArray(authorizer.map { JsonObject(mapOf("key" to JsonPrimitive(it.key), "options" to it.options)) }),
  ))
  postToLobby(client, serverUrl.startSessionUrl(sessionId), session.toString())
  try {
    coroutineScope { body() }
  }
  finally {
    postToLobby(client, serverUrl.endSessionUrl(sessionId), "{}")
  }
}

private suspend fun postToLobby(client: HttpClient, url: String, json: String) {
  withContext(Dispatchers.IO) {
    try {
      val request = HttpRequest.newBuilder(URI(url))
        .header("Content-Type", "application/json")
        .POST(HttpRequest.BodyPublishers.ofString(json))
        .build()
      val response = client.send(request, HttpResponse.BodyHandlers.ofString())
      if (response.statusCode() !in 200..299) relayClientLog.warn { "Lobby answered ${response.statusCode()} to $url" }
    }
    catch (e: java.io.IOException) {
      relayClientLog.warn(e) { "Lobby at $url cannot be reached" }
    }
  }
}
