/*
 * Builds the Cancel and Confirm button row of the password-change dialog. It decides from the two
 * text-entry state cells whether Confirm is enabled. Cancel receives a closure holding the plugin
 * scope and dialog, and Confirm receives one that also holds passwordState.
 */
package fleet.ssh.frontend.dialog.view

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.kernel.plugins.PluginScope
import fleet.ssh.frontend.dialog.PasswordChangeRequestDialog
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData

/**
 * repeatState is only read for the enabled check and is not handed to the Confirm closure.
 */
internal class PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewClosure2x3(private val pluginScope: PluginScope,
                                                                                        private val dialog: PasswordChangeRequestDialog,
                                                                                        private val passwordState: StateCell<TextInputData>,
                                                                                        private val repeatState: StateCell<TextInputData>) : (RowScope) -> Unit {
  /**
   * The scope must be an ElnoviaContext; after the first cast it is smart-cast, so read works on
   * it. For example, "ab" and "ab" enable Confirm, but "ab" and "a", or two empty entries, leave
   * it disabled.
   */
  override fun invoke(scope: RowScope) {
    (scope as ElnoviaContext).Button(text = "Cancel", onClick = PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewClosure2x3x1(pluginScope, dialog))

    // Confirm is enabled only when both entries match and are not empty
    val canConfirm = scope.read(passwordState).content == scope.read(repeatState).content && scope.read(passwordState).content.isNotEmpty()
    (scope as ElnoviaContext).PrimaryButton(text = "Confirm",
                                          enabled = canConfirm,
                                          onClick = PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewClosure2x3x2(pluginScope, dialog, passwordState))
  }
}
