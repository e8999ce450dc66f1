/*
 * Builds the body of the Git author dialog as a function applied to a ColumnScope: a header, name
 * and email text inputs, a "Set globally" checkbox, and Cancel and "Set and Commit" buttons. All
 * input state lives in StateCells passed in from outside, so the fields and the button closures
 * work on the same cells. The focused cell is shared with both focus-binding closures, which tie
 * focus to the numbered groups assigned below.
 */
package fleet.git.frontend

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
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.keys.TextStyleKeys
import fleet.kernel.plugins.PluginScope

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope

/**
 * Each constructor value is only stored and handed to the composables or closures built in invoke.
 */
internal class GitSetUserDialogSetUserDialogViewClosure(
  private val nameInput: StateCell<TextInputData>,
  private val confirmationHandler: (HandlerScope, String) -> Unit,
  private val emailInput: StateCell<TextInputData>,
  private val setGloballyState: StateCell<Boolean>,
  private val pluginScope: PluginScope,
  private val dialog: GitSetUserDialogEntity,
  private val focused: StateCell<Int>,
) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    with(column) {
      UiText("Set Git Author", textStyle = TextStyleKeys.header2)
      Spacer(Modifier.height(8.dp))
      // Tracks which of the focus groups below currently holds the focus
      val focusBinding = remember {
        // remember keeps one FocusBinding across recompositions, so the same closures over focused
        // stay in use and focus tracking is not rebuilt on every redraw.
        FocusBinding(
          GitSetUserDialogSetUserDialogViewFocusBindingClosure1x1x1(focused),
          GitSetUserDialogSetUserDialogViewFocusBindingClosure1x1x2(focused),
        )
      }
      Column(
        modifier = Modifier.focusBinding(focusBinding),
        expand = true,
      ) {
        UiText("Name")
        Spacer(Modifier.height(4.dp))
        // Both inputs get the same confirmationHandler, so confirming in either field calls one
        // handler; group numbers 1 to 3 order the inputs for focus.
        textInput(
          textInputModel(inputData = nameInput, confirmationHandler = confirmationHandler),
          modifier = Modifier.focusBindingGroup(1),
        )
        Spacer(Modifier.height(8.dp))
        UiText("Email")
        Spacer(Modifier.height(4.dp))
        textInput(
          textInputModel(inputData = emailInput, confirmationHandler = confirmationHandler),
          modifier = Modifier.focusBindingGroup(2),
        )
        Spacer(Modifier.height(8.dp))

        // The value read here is passed to both the Checkbox and its change closure, so the
        // closure holds the value from this composition.
        val setGlobally = read(setGloballyState)
        Checkbox(
          isChecked = setGlobally,
          onCheckChanged = GitSetUserDialogSetUserDialogViewClosure1x1x1(setGloballyState, setGlobally),
          text = "Set globally",
          modifier = Modifier.focusBindingGroup(3),
        )
      }
      Spacer(Modifier.height(16.dp))
      Row(
        horizontalArrangement = Arrangement.spacedBy(space = 12.dp, alignment = Alignment.End),
      ) {
        // Cancel receives only pluginScope and dialog, not the input cells.
        Button(
          text = "Cancel",
          onClick = GitSetUserDialogSetUserDialogViewClosure1x2x1(pluginScope, dialog)
        )
        // The commit closure gets the three StateCells rather than values read now.
        PrimaryButton(
          text = "Set and Commit",
          isDefault = true,
          onClick = GitSetUserDialogSetUserDialogViewClosure1x2x2(pluginScope, nameInput, emailInput, setGloballyState, dialog)
        )
      }
    }
  }
}
