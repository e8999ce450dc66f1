/*
 * Shows a modal keyboard-interactive prompt dialog in the given window and suspends until the
 * dialog completes the shared deferred with one answer per prompt. The entity is created, wired to
 * its disposal hook and shown inside a single change block. Disposal cancels a still-pending
 * deferred, so the caller is not left waiting.
 */
package fleet.ssh.frontend.dialog

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.kernel.onDispose
import fleet.kernel.rete.Rete
import fleet.util.EnumSet
import kotlinx.coroutines.CompletableDeferred

public suspend fun showKeyboardInteractiveDialog(
  window: WindowEntity,
  name: String?,
  instruction: String?,
  prompts: List<String>,
  echo: List<Boolean>,
  rete: Rete,
): List<String> {
  val deferred = CompletableDeferred<List<String>>()
  change {
    val dialog = new(KeyboardInteractiveDialog::class) {
      this.name = name
      this.instruction = instruction
      this.prompts = prompts
      this.echo = echo
      this.deferred = deferred
      this.focusPolicy = DialogFocusPolicy.MODAL
      this.closeOn = EnumSet.of(CloseOn.CANCEL)
    }
    // A dialog closed without an answer cancels the pending result
    dialog.onDispose(rete) {
      if (deferred.isActive) {
        deferred.cancel()
      }
    }
    window.showDialog(dialog)
  }
  // If the dialog was disposed before answering, await throws CancellationException instead of
  // returning a list.
  return deferred.await()
}
