package fleet.ssh.frontend.mina

import com.jetbrains.rhizomedb.entities
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.AlertDialogResult
import fleet.frontend.FrontendPlugin
import fleet.frontend.layout.AlertDialogEntity
import fleet.frontend.layout.createWindow
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.waitForNotNull
import fleet.ssh.frontend.HostConnectionScope
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.apache.sshd.client.session.ClientSession
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyPairGenerator
import kotlin.test.Test
import kotlin.test.assertTrue

class KnownHostRememberedTest {
  // Without a ~/.ssh folder the accepted key was never written (NoSuchFileException), so the host was asked about at
  // every connection.
  @Test
  fun `a host key accepted once is written to known_hosts whose folder is missing`(): Unit = runBlocking(Transactor() + StartupBarrier(Job())) {
    val connection = SupervisorJob()
    // the question is a dialog of the frontend plugin
    loadPlugins(CoroutineScope(coroutineContext + connection), listOf(FrontendPlugin()))
    change { createWindow() }
    val home = Files.createTempDirectory("home")
    val knownHosts = home.resolve(".ssh/known_hosts")
    val entry = FleetHostConfigEntry().apply { hostName = "127.0.0.1"; port = 2298; userKnownHostsFiles = listOf(knownHosts.toString()) }
    try {
      val scope = HostConnectionScope(coroutineContext + connection, UID.random(), MutableStateFlow(HostConnectionStatus.Ready))
      val address = InetSocketAddress("127.0.0.1", 2298)
      val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClientSession::class.java)) { _, method, _ ->
        if (method.name == "getConnectAddress") address else null
      } as ClientSession
      val key = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public
      // the SSH thread asks and waits for the answer
      val accepted = async(Dispatchers.IO) { FleetKnownHostsVerifier(scope, entry).verifyServerKey(session, address, key) }
      val question = waitForNotNull { entities(AlertDialogEntity::class).singleOrNull() }
      question.deferred.complete(AlertDialogResult(AlertDialogActionType.Confirm))
      assertTrue(withTimeout(5000) { accepted.await() })
      assertTrue(Files.exists(knownHosts) && Files.readString(knownHosts).contains("[127.0.0.1]:2298"), "known_hosts holds the key")
      // the next connection's verifier knows the key and asks nothing (a question would block it)
      assertTrue(withTimeout(5000) { async(Dispatchers.IO) { FleetKnownHostsVerifier(scope, entry).verifyServerKey(session, address, key) }.await() })
    }
    finally {
      connection.cancel()
      home.toFile().deleteRecursively()
    }
  }
}
