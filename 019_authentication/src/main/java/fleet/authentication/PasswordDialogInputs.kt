/*
 * Draws the login and password text fields of the password dialog as the composable body of a
 * Column. The caller owns the two input cells and the shared state cell. Each field's onChange
 * handler, built by loginInputChanged or passwordInputChanged, gets the other field's cell plus
 * the shared state, the dialog data, the dialog and the plugin scope, so an edit to one field can
 * use the other's data. Tab order comes from focusBindingGroup: the login group is 1 and the
 * password field is 2.
 */
package fleet.authentication

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.components.UiText
import fleet.compose.theme.testData
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.core.getFocusNode

internal class PasswordDialogInputs(
  private val loginInput: StateCell<TextInputData>?,
  private val passwordInput: StateCell<TextInputData>,
  private val state: StateCell<Any?>,
  private val pluginScope: PluginScope,
  private val dialogData: PasswordDialogDataEntity,
  private val dialog: DialogEntity<PasswordDialogDataEntity>
) : @Composable (ColumnScope) -> Unit {

  @Composable
  override operator fun invoke(column: ColumnScope): Unit = with(column) {
    // The inner Column holds only the optional login section, and it carries focus group 1 and the
    // test data for the login focus node.
    Column(modifier =
    Modifier.focusBindingGroup(order = 1).testData(PasswordDialogViewTestKeys.loginFocusRef, (column as ElnoviaContext).getFocusNode()),
      propagateMinConstraints = true) {
      // With no login cell, neither the login field nor any label is drawn, so the password field
      // then shows without its "Password" label.
      if (loginInput != null) {
        UiText("Login")
        Spacer(Modifier.height(4.dp))
        textInput(model = textInputModel(
          dataCell = loginInput,
          onChange = loginInputChanged(
            passwordInput = passwordInput,
            state = state,
            dialogData = dialogData,
            dialog = dialog,
            pluginScope = pluginScope)))
        Spacer(Modifier.height(8.dp))
        UiText("Password")
        Spacer(Modifier.height(4.dp))
      }
    }
    // The password field sits outside the inner Column, so it is drawn on every path, in focus
    // group 2, with its own test data for the password focus node.
    textInput(model = textInputModel(
      dataCell = passwordInput,
      onChange = passwordInputChanged(
        loginInput = loginInput,
        state = state,
        dialogData = dialogData,
        dialog = dialog,
        pluginScope = pluginScope)), modifier = Modifier
      .focusBindingGroup(order = 2)
      .testData(PasswordDialogViewTestKeys.passwordFocusRef, (column as ElnoviaContext).getFocusNode()))
      }
}
