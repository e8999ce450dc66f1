package fleet.docker.frontend.ssh

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entities
import fleet.api.EnvironmentOpts
import fleet.api.LocalExecApi
import fleet.api.ProcessCommand
import fleet.api.Pty
import fleet.authentication.PasswordDialogDataEntity
import fleet.authentication.PasswordDialogKey
import fleet.common.ExecServiceClientStub
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.shownDialogs
import fleet.kernel.Transactor
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertNull

class SshCheckConnectionPasswordPromptTest {
  // Test Connection to a host that asks for a password never ended: ssh's keyboard-interactive prompt
  // "(user@host) Password: " was no prompt to the auth flow, and the answer could not reach ssh, whose input the check's
  // waitOutput had closed.
  @Test
  fun `the connection check asks for the password ssh prompts for and ends with its answer`() =
    // stands for ssh: prompts on its terminal as ssh does, and runs pwd for the right password
    check("printf '(alice@127.0.0.1) Password: '; read p; [ \"\$p\" = secret ] && pwd") { kernel, check ->
      var dialog: PasswordDialogDataEntity? = null
      while (dialog == null) { delay(50); dialog = asOf(kernel.lastKnownDb) { entities(PasswordDialogDataEntity).firstOrNull() } }
      dialog.credentialsCallback.onCredentials(null, "secret")
      assertNull(check.await()?.message)
    }

  // Test Connection to a host whose key was not yet known spun for good at ssh's question, which nothing answered.
  @Test
  fun `the connection check to an unknown host ends with ssh's message`() =
    check("printf 'Are you sure you want to continue connecting (yes/no/[fingerprint])? '; read a; [ \"\$a\" = no ] &&" +
          " echo 'Host key verification failed.'; exit 255") { _, check ->
      assertContains(check.await()!!.message, "Host key verification failed.")
    }

  // Close Dialog during a Test Connection (which cancels the check) ended ssh but left its Password Required dialog open
  // for good, its Log In doing nothing.
  @Test
  fun `a cancelled connection check closes its password dialog`() =
    check("printf '(alice@127.0.0.1) Password: '; read p") { kernel, check ->
      while (asOf(kernel.lastKnownDb) { shownDialogs(PasswordDialogKey).isEmpty() }) delay(50)
      check.cancel()
      while (asOf(kernel.lastKnownDb) { shownDialogs(PasswordDialogKey).isNotEmpty() }) delay(50)
    }

  private fun check(ssh: String, body: suspend (Transactor, Deferred<SshExecutor.TestConnectionError?>) -> Unit) {
    val kernel = Transactor()
    val pluginScope = PluginScope(object : Plugin.Key<Unit> {}, kernel + SupervisorJob())
    @Suppress("UNCHECKED_CAST")
    val exec = ExecServiceClientStub { _, a ->
      LocalExecApi().exec("sh", listOf("-c", ssh), null, a[3] as EnvironmentOpts, a[4] as ReceiveChannel<Blob>, a[5] as ReceiveChannel<ProcessCommand>,
                          a[6] as SendChannel<Blob>, a[7] as SendChannel<Blob>, a[8] as Pty?)
    }
    val window = kernel.changeBlocking { createWindow() }
    try {
      runBlocking(kernel) {
        val check = async { SshExecutor(exec, SshConnectionSettings("127.0.0.1", "alice", null, null), pluginScope, window).checkConnection() }
        withTimeout(10_000) { body(kernel, check) }
      }
    }
    finally {
      pluginScope.cancel()
      kernel.close()
    }
  }
}
