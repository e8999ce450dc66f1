/*
 * Asks the user for a new password by creating a modal dialog entity that carries the prompt and a
 * deferred, showing it in the window's layout, and suspending until that deferred yields a string.
 */
package fleet.ssh.frontend.dialog

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.kernel.onDispose
import fleet.kernel.rete.Rete
import fleet.util.enumSetOf
import kotlinx.coroutines.CompletableDeferred

public suspend fun showPasswordChangeRequestDialog(
  window: WindowEntity,
  prompt: String?,
  rete: Rete,
): String {
  // The dialog entity holds this deferred; completing it with a string resumes the caller at the
  // await below.
  val deferred = CompletableDeferred<String>()
  change {
    val passwordDialog = new(PasswordChangeRequestDialog::class) {
      this.prompt = prompt
      this.deferred = deferred
      focusPolicy = DialogFocusPolicy.MODAL
      closeOn = enumSetOf(CloseOn.CANCEL)
    }

    passwordDialog.onDispose(rete) {
      // the dialog went away without an answer: release the waiting caller
      if (deferred.isActive) {
        deferred.cancel()
      }
    }

    showDialog(window.layout(), passwordDialog)
  }
  // If disposal cancelled the deferred first, await throws CancellationException instead of
  // returning.
  return deferred.await()
}
