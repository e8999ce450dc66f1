/*
 * Renders the Cancel and Confirm buttons of a keyboard-interactive dialog as a composable row.
 * Each click starts a saga in the plugin scope that first settles the dialog's deferred and then
 * closes the dialog inside a change block.
 */
package fleet.ssh.frontend.dialog.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.frontend.layout.closeDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialog
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive

/**
 * Confirm completes the deferred with one string per entry in states, in the same order as the
 * list.
 */
internal class KeyboardInteractiveDialogViewKeyboardInteractiveDialogViewClosure2x5(
  private val pluginScope: PluginScope,
  private val dialog: KeyboardInteractiveDialog,
  private val states: List<StateCell<TextInputData>>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // Running inside the RowScope places both buttons side by side in the caller's row.
    rowScope.run {
      // Cancel cancels dialog.deferred, so whatever awaits the answers gets no value from this button.
      Button(text = "Cancel") {
        pluginScope.saga {
          dialog.deferred.cancel()
          change {
            closeDialog(dialog)
          }
        }
      }
      PrimaryButton(text = "Confirm") {
        pluginScope.saga {
          // Hand the entered answers back to the waiting authentication before closing
          val prompts = states.map { it.readNonReactive().content }
          dialog.deferred.complete(prompts)
          change {
            closeDialog(dialog)
          }
        }
      }
    }
  }
}
