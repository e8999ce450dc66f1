package fleet.ssh.frontend.dialog.view

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.kernel.plugins.PluginScope
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialog
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData

/**
 * Button row for the keyboard-interactive dialog: Cancel, then Confirm. The states list carries
 * one text cell per prompt and goes to the Confirm handler unchanged.
 */
internal class KeyboardInteractiveDialogViewKeyboardInteractiveDialogViewClosure2x5(private val pluginScope: PluginScope,
                                                                                   private val dialog: KeyboardInteractiveDialog,
                                                                                   private val states: List<StateCell<TextInputData>>) : (RowScope) -> Unit {
  /**
   * The row scope is cast to ElnoviaContext to reach the themed buttons; a scope of any other type
   * throws. Confirm is always enabled here, unlike the password-change row.
   */
  override fun invoke(scope: RowScope) {
    (scope as ElnoviaContext).Button(text = "Cancel", onClick = KeyboardInteractiveDialogViewKeyboardInteractiveDialogViewClosure2x5x1(pluginScope, dialog))

    (scope as ElnoviaContext).PrimaryButton(text = "Confirm", onClick = KeyboardInteractiveDialogViewKeyboardInteractiveDialogViewClosure2x5x2(pluginScope, dialog, states))
  }
}
