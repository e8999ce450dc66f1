package fleet.ssh.frontend.mina

import fleet.kernel.Transactor
import fleet.kernel.rete.Rete
import fleet.kernel.transactor
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.SshHostParams
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.UID
import fleet.util.async.DelayStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.apache.sshd.client.session.ClientSession
import java.lang.reflect.Proxy
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals

class SshReconnectBackoffTest {
  // after the first failed reconnect the delay stayed at its first step: the host was retried at that pace for ever
  @Test
  fun `each failed reconnect after a dropped session asks for the next, longer delay`(): Unit = runBlocking(Transactor()) {
    val connection = SupervisorJob()
    // every attempt fails: nothing listens on the port (and this bare database already fails the client's setup)
    val port = ServerSocket(0).use { it.localPort }
    val delays = CopyOnWriteArrayList<Long>()
    try {
      val status = MutableStateFlow<HostConnectionStatus>(HostConnectionStatus.Ready)
      val scope = HostConnectionScope(coroutineContext + connection + Rete(CoroutineScope(transactor() + connection)), UID.random(), status)
      val dropped = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClientSession::class.java)) { _, _, _ -> null } as ClientSession
      val loop = FleetSshConnectionWithSshConnectionClosure2x1x2(CoroutineScope(coroutineContext + connection), MutableStateFlow(dropped), status,
                                                                 scope, connection, DelayStrategy { previous -> delays += previous; previous + 1 })
      launch(connection) { loop(SshHostParams("127.0.0.1", port, "alice", null, null)) }
      withTimeoutOrNull(10000) { while (delays.size < 3) delay(10) }
      assertEquals(listOf(0L, 1L, 2L), delays.take(3))
    }
    finally {
      connection.cancel()
    }
  }
}
