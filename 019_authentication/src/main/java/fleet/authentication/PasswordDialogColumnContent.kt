/*
 * Builds the body of a password dialog as a composable column: a header, optional text, an
 * optional login field, a password field, then Cancel and Log In buttons. Each UI call sits inside
 * a Runtime.enterScope/exitScope pair with its own numeric key. The content, click and focus
 * lambdas go through Runtime.closure with an array of the values they capture. A state derived
 * from the login cell feeds a remembered FocusBinding on the input column and a focus requester
 * tagged on the password field. Enter in the password field and the Log In button both run
 * LoginAction with the same arguments, while Cancel runs CancelAction.
 */
package fleet.authentication

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.components.TextInputData
import elnovia.state

/**
 * The same login and password cells are handed both to the text fields and to LoginAction, so the
 * action gets the cells the fields edit.
 */
internal class PasswordDialogColumnContent(private val dialogData: PasswordDialogDataEntity, private val loginInput: StateCell<TextInputData>, private val passwordInput: StateCell<TextInputData>, private val pluginScope: PluginScope, private val dialog: DialogEntity<PasswordDialogDataEntity>) : @Composable ((ColumnScope) -> Unit) {

@Composable override fun invoke(scope: ColumnScope) {
  // The Elnovia runtime passes its own context as the column scope, so this cast relies on that. Any
  // other ColumnScope would throw here.
  val context = scope as ElnoviaContext
  Runtime.enterScope(context, 67)
  context.UiText(dialogData.header, style = TextStyleKeys.header2)
  Runtime.exitScope(context)
  Runtime.enterScope(context, 68)
  context.Spacer(Modifier.height(8.dp))
  Runtime.exitScope(context)

      // When the text is null, neither it nor its spacer is emitted, so the header is followed by
      // one 8dp gap instead of two.
      dialogData.text?.let {
        Runtime.enterScope(context, 69)
        context.UiText(it)
        Runtime.exitScope(context)
        Runtime.enterScope(context, 70)
        context.Spacer(Modifier.height(8.dp))
        Runtime.exitScope(context)

      }

  Runtime.enterScope(context, 71)
  // state1 is built from the login cell and the dialog data; it supplies the focus handlers below
  // and the focus requester tagged on the password field.
  val state1 = context.state { loginInputState(loginInput, dialogData) }
  Runtime.exitScope(context)

  Runtime.enterScope(context, 72)
  // Keyed on Unit, so the binding is created on the first composition only, and later
  // recompositions reuse it along with the handlers that captured the first state1.
  val rememberedBinding = context.remember(Unit) {
    FocusBinding(
      Runtime.closure(arrayOf<Any?>(state1), focusRequestHandler(state1)),
      Runtime.closure(arrayOf<Any?>(state1), focusChangeHandler(state1))
    )
  }
  Runtime.exitScope(context)
  rememberedBinding.let { focusBinding ->
    Runtime.enterScope(context, 85)
    context.Column(modifier = Modifier.focusBinding(focusBinding), propagateMinConstraints = true,
      content = Runtime.closure<ColumnScope.() -> Unit>(arrayOf<Any?>(loginInput, passwordInput, state1, pluginScope, dialogData, dialog)) {
      val columnContext = this as ElnoviaContext
      // The login field and its 16dp gap appear only when dialogData.password is true; otherwise
      // the column holds just the password field.
      if (dialogData.password) {
        columnContext.PasswordTextField(loginInput, label={StateContent("Login")}, enabled = dialogData.enabled, modifier=Modifier.fillMaxWidth(), stateModifier=Modifier.testDataKey(LoginTextInputTestKeys.loginInput))
        columnContext.Spacer(Modifier.height(16.dp))
      }

        columnContext.PasswordTextField(passwordInput, label={StateContent("Password")},
          enabled = dialogData.enabled,
          modifier=Modifier.fillMaxWidth().testDataKey(PasswordDialogViewTestKeys.passwordFocusRef, state1.focusRequester),
          stateModifier=Modifier.testDataKey(PasswordDialogTestKeys.passwordInput),
          onEnter=LoginAction(pluginScope, dialogData, loginInput, passwordInput, dialog))
    })
    Runtime.exitScope(context)
  }

    Runtime.enterScope(context, 86)
    context.Spacer(Modifier.height(16.dp))
    Runtime.exitScope(context)
    Runtime.enterScope(context, 89)
    // Spaced 12dp apart and pushed to the end, so Cancel sits left of Log In at the right edge.
    context.Row(horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
      content = Runtime.closure<RowScope.() -> Unit>(arrayOf<Any?>(pluginScope, dialogData, dialog, passwordInput, loginInput)) {
      val rowContext = this as ElnoviaContext
      Runtime.enterScope(rowContext, 87)
      rowContext.Button(text = "Cancel", onClick = Runtime.closure(arrayOf<Any?>(pluginScope, dialogData, dialog), CancelAction(pluginScope, dialogData, dialog)))
      Runtime.exitScope(rowContext)
      rowContext.let {
        Runtime.enterScope(it, 88)
        // Log In is disabled only when empty passwords are not allowed and the field is empty,
        // e.g. allowEmptyPassword false with content "" gives false.
        val isSubmitOn = dialogData.allowEmptyPassword || read(passwordInput).content.isNotEmpty()
        it.PrimaryButton(
          text = "Log In",
          enabled = isSubmitOn,
          onClick = Runtime.closure(arrayOf<Any?>(pluginScope, dialogData, loginInput, passwordInput, dialog), LoginAction(pluginScope, dialogData, loginInput, passwordInput, dialog))
        )
        Runtime.exitScope(it)
      }

    })

    // Closes scope 89, which was opened before the Row.
    Runtime.exitScope(context)
}
}
