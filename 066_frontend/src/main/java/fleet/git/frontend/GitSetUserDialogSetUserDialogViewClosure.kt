/*
 * Builds the body of the Git author dialog: a heading, a spacer, a focus-bound column of inputs,
 * another spacer, and a right-aligned row. Each child is emitted between Runtime.enterScope and
 * Runtime.exitScope on the same column context, and every enter is matched by an exit before the
 * next child starts. The state cells passed in are shared with the nested content closures. The
 * column content receives the name and email cells, the set-globally cell and the confirmation
 * handler. The row receives the plugin scope, the dialog and the same cells.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

/**
 * Holds the dialog's state cells and callbacks so invoke can pass them on to child closures; the
 * class is itself the composable lambda that takes the ColumnScope.
 */
internal class GitSetUserDialogSetUserDialogViewClosure(
  val nameInput: StateCell<TextInputData>,
  val confirmationHandler: (HandlerScope, String) -> Unit,
  val emailInput: StateCell<TextInputData>,
  val setGloballyState: StateCell<Boolean>,
  val pluginScope: PluginScope,
  val dialog: GitSetUserDialogEntity,
    val focused: StateCell<Int>,
) : @Composable (ColumnScope) -> Unit {
  /**
   * Every call casts column to ElnoviaContext, so a ColumnScope that is not an ElnoviaContext
   * fails with ClassCastException at the first cast.
   */
  @Composable override fun invoke(column: ColumnScope) {
    Runtime.enterScope(column as ElnoviaContext, 440)
    (column as ElnoviaContext).UiText("Set Git Author", style = TextStyleKeys.header2)
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 441)
    (column as ElnoviaContext).Spacer(Modifier.height(8.dp))
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 442)
    // The focus binding is created once and kept across recompositions
    val binding = (column as ElnoviaContext).remember {
        // Both focus closures capture the focused cell; remember has no keys, so the binding built
        // on first composition stays even if a later call passes a different focused cell.
        FocusBinding(
            Runtime.closure(arrayOf<Any>(focused), GitSetUserDialogSetUserDialogViewFocusBindingClosure1x1x1(focused)),
            Runtime.closure(arrayOf<Any>(focused), GitSetUserDialogSetUserDialogViewFocusBindingClosure1x1x2(focused)),
        )
    }
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 454)
    (column as ElnoviaContext).Column(
        Modifier.focusBinding(binding),
        propagateMinConstraints = true,
        content = Runtime.closure(
            arrayOf<Any>(nameInput, confirmationHandler, emailInput, setGloballyState),
            GitSetUserDialogSetUserDialogViewClosure1x1(nameInput, confirmationHandler, emailInput, setGloballyState),
        ),
    )
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 455)
    (column as ElnoviaContext).Spacer(Modifier.height(16.dp))
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 458)
    (column as ElnoviaContext).Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
        content = Runtime.closure(
            arrayOf<Any>(pluginScope, dialog, nameInput, emailInput, setGloballyState),
            GitSetUserDialogSetUserDialogViewClosure1x2(pluginScope, dialog, nameInput, emailInput, setGloballyState),
        ),
    )
    Runtime.exitScope(column as ElnoviaContext)
  }
}
