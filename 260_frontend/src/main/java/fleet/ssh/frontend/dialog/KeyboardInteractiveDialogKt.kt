/*
 * Opens a keyboard-interactive prompt dialog in a window and suspends until it is answered; one
 * CompletableDeferred, stored on the dialog entity, carries the answers back to the caller.
 */
@file:JvmName("KeyboardInteractiveDialogKt")

package fleet.ssh.frontend.dialog

import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.kernel.onDispose
import fleet.kernel.rete.Rete
import kotlinx.coroutines.CompletableDeferred

suspend fun showKeyboardInteractiveDialog(
    window: WindowEntity,
    name: String?, instruction: String?,
    prompts: List<String>, echo: List<Boolean>,
    rete: Rete
): List<String> {
    val deferred = CompletableDeferred<List<String>>()
    change {
        val dialog = new(KeyboardInteractiveDialog::class) {
            this.name = name
            this.instruction = instruction
            this.prompts = prompts
            this.echo = echo
            this.deferred = deferred
        }
        // Release the waiting caller when the dialog goes away without an answer
        dialog.onDispose(rete) {
            deferred.cancel()
        }
        showDialog(
            layout(window), dialog
        )
    }
    // Returns once whoever holds the dialog's deferred completes it; after a dispose-triggered
    // cancel, await throws CancellationException instead.
    return deferred.await()
}
