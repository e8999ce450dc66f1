/*
 * Shows a password-change dialog in the given window and suspends until its deferred yields a
 * string; the dialog is created and displayed inside one change block.
 */
@file:JvmName("PasswordChangeRequestDialogKt")

package fleet.ssh.frontend.dialog

import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import fleet.kernel.onDispose
import fleet.kernel.rete.Rete
import kotlinx.coroutines.CompletableDeferred

suspend fun showPasswordChangeRequestDialog(window: WindowEntity, prompt: String?, rete: Rete) : String {
  val deferred = CompletableDeferred<String>()

  change {
    val dialog = new(PasswordChangeRequestDialog::class) {
      this.prompt = prompt
      this.deferred = deferred
    }

    // stop waiting for an answer once the dialog is gone
    onDispose(dialog, rete) { deferred.cancel() }

    showDialog(layout(window), dialog)
  }

  // Throws CancellationException instead of returning if the dispose hook cancels the deferred
  // first.
  return deferred.await()
}
