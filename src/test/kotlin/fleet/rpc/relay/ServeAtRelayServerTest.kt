package fleet.rpc.relay

import fleet.rpc.relay.jwt.KeyPair
import fleet.rpc.relay.jwt.PrivateKey
import fleet.rpc.relay.jwt.PublicKey
import fleet.rpc.server.ServerRequestDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlin.test.Test
import kotlin.test.assertTrue

class ServeAtRelayServerTest {
  @Test
  fun bodyRunsWhenTheLobbyCannotBeReached(): Unit = runBlocking {
    var ran = false
    serveAtRelayServer(LobbyAddress("http://127.0.0.1:1"), KeyPair(PublicKey("AQAB", "AQAB"), PrivateKey("AQAB", "AQAB")),
                       JsonObject(emptyMap()), ServerRequestDispatcher(), listOf(Authorizer.AcceptEveryone), "ws") {
      ran = true
    }
    assertTrue(ran)
  }
}
