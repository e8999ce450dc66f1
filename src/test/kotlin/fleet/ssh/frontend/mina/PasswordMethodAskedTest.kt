package fleet.ssh.frontend.mina

import fleet.frontend.layout.createWindow
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.rete.Rete
import fleet.kernel.transactor
import fleet.kernel.waitForNotNull
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialog
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.UID
import com.jetbrains.rhizomedb.entities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.password.PasswordAuthenticator
import org.apache.sshd.server.auth.password.UserAuthPasswordFactory
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.fail

class PasswordMethodAskedTest {
  // A server that offers the password method and no keyboard-interactive (sshd's KbdInteractiveAuthentication no) was
  // never sent a password: the connection failed with "No more authentication methods available".
  @Test
  fun `the password method is answered from the password dialog`(): Unit = runBlocking(Transactor()) {
    change { createWindow() }
    val server = SshServer.setUpDefaultServer().apply {
      port = 0
      keyPairProvider = SimpleGeneratorHostKeyProvider()
      userAuthFactories = listOf(UserAuthPasswordFactory.INSTANCE)
      passwordAuthenticator = PasswordAuthenticator { _, password, _ -> password == "secret" }
      start()
    }
    val client = SshClient.setUpDefaultClient()
    val connection = SupervisorJob()
    try {
      val scope = HostConnectionScope(coroutineContext + connection + Rete(CoroutineScope(transactor() + connection)),
                                      UID.random(), MutableStateFlow(HostConnectionStatus.Ready))
      client.serverKeyVerifier = AcceptAllServerKeyVerifier.INSTANCE
      client.userInteraction = FleetSshUserInteraction(scope)
      client.start()
      val auth = CompletableDeferred<Boolean>()
      // the SSH thread asks and waits for the answer
      thread { auth.completeWith(runCatching { client.connect("alice", "127.0.0.1", server.port).verify(5000).session.auth().verify(20000).isSuccess }) }
      val dialog = withTimeoutOrNull(10000) { waitForNotNull { entities(KeyboardInteractiveDialog::class).singleOrNull() } }
        ?: fail("no password dialog; the authentication ended: ${runCatching { auth.await() }.exceptionOrNull()}")
      assertEquals(listOf("alice@127.0.0.1's password:"), dialog.prompts)
      dialog.deferred.complete(listOf("secret"))
      assertEquals(true, withTimeout(10000) { auth.await() })
    }
    finally {
      connection.cancel()
      client.stop()
      server.stop(true)
    }
  }
}
