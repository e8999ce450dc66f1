package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.entities
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.createWindow
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.rete.Rete
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertTrue

class PasswordDialogEscapeTest {
  // From the running program the dialog is made in the welcome window's frontend kernel, while the Rete of the connection
  // scope is the supervisor ship's, of another kernel: Escape closed the dialog but its answer was never cancelled, and
  // the host page showed "Connecting…" for good.
  @Test
  fun `closing the password dialog as Escape does cancels its answer`(): Unit = runBlocking(Transactor()) {
    val window = change { createWindow() }
    val connection = SupervisorJob()
    try {
      val rete = Rete(CoroutineScope(Transactor() + connection))
      val answer = async(connection) { showKeyboardInteractiveDialog(window, null, null, listOf("Password:"), listOf(false), rete) }
      val dialog = waitForNotNull { entities(KeyboardInteractiveDialog::class).singleOrNull() }
      // what the dialog's Close action (Escape) does
      change { closeDialog(dialog) }
      withTimeout(5000) { answer.join() }
      assertTrue(answer.isCancelled)
    }
    finally {
      connection.cancel()
    }
  }
}
