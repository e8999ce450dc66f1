/*
 * Renders the body of the set-user dialog as a column: a "Name" label and text input, an "Email"
 * label and text input, and a "Set globally" checkbox, with spacers between them. Both text inputs
 * are built from their own StateCell but share one confirmation handler. Their text lives in the
 * two cells, and the checkbox writes back to setGloballyState through a separate change closure.
 * The name input, the email input and the checkbox get focus binding groups 1, 2 and 3 in that
 * order. Each widget call sits inside a matched Runtime.enterScope/exitScope pair with its own
 * integer key.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.components.TextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope

internal class GitSetUserDialogSetUserDialogViewClosure1x1(
    private val nameInput: StateCell<TextInputData>,
    private val confirmationHandler: (HandlerScope, String) -> Unit,
    private val emailInput: StateCell<TextInputData>,
    private val setGloballyState: StateCell<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(scope: ColumnScope) {
        // Keep every enterScope matched by an exitScope before the next widget starts, and give
        // any new pair a key not used elsewhere here.
        Runtime.enterScope(scope as ElnoviaContext, 443)
        UiText(scope as ElnoviaContext, "Name")
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
        Runtime.enterScope(scope as ElnoviaContext, 444)
        (scope as ElnoviaContext).Spacer(Modifier.height(4.dp))
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
        Runtime.enterScope(scope as ElnoviaContext, 446)
        // The model is built in an inner pair that closes before textInput is called, so the model
        // and the input widget sit under different keys inside the outer pair.
        Runtime.enterScope(scope as ElnoviaContext, 445)
        // Confirming in the name field calls the same confirmationHandler instance that the email
        // field uses.
        val textInputModel = textInputModel(scope as ElnoviaContext, nameInput, onConfirm = confirmationHandler)
        Runtime.exitScope(scope as ElnoviaContext)
        textInput(scope as ElnoviaContext, textInputModel, focusBindingGroup(Modifier, 1))
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
        Runtime.enterScope(scope as ElnoviaContext, 447)
        (scope as ElnoviaContext).Spacer(Modifier.height(8.dp))
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
        Runtime.enterScope(scope as ElnoviaContext, 448)
        UiText(scope as ElnoviaContext, "Email")
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
        Runtime.enterScope(scope as ElnoviaContext, 449)
        (scope as ElnoviaContext).Spacer(Modifier.height(4.dp))
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
        Runtime.enterScope(scope as ElnoviaContext, 451)
        Runtime.enterScope(scope as ElnoviaContext, 450)
        // The email model repeats the name model's pattern, with its own cell and the shared
        // handler.
        val textInputModel2 = textInputModel(scope as ElnoviaContext, emailInput, onConfirm = confirmationHandler)
        Runtime.exitScope(scope as ElnoviaContext)
        textInput(scope as ElnoviaContext, textInputModel2, focusBindingGroup(Modifier, 2))
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
        Runtime.enterScope(scope as ElnoviaContext, 452)
        (scope as ElnoviaContext).Spacer(Modifier.height(8.dp))
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
        // The checkbox value is read through the scope. The value read at this render is both
        // shown and passed, along with the cell, to the change closure.
        val value = scope.read(setGloballyState)
        Runtime.enterScope(scope as ElnoviaContext, 453)
        Checkbox(scope as ElnoviaContext, checked = value, onCheckedChange = GitSetUserDialogSetUserDialogViewClosure1x1x1(setGloballyState, value), text = "Set globally", modifier = focusBindingGroup(Modifier, 3))
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
    }
}
