/*
 * Draws a setting's text input field and changes its look when the state cell holds a validation
 * error.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.util.ValidationError

import elnovia.StateCell
import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.textInput

internal class ComponentsRenderTextInputFieldClosure3x2(private val textInputModel: TextInputModel, private val errorState: StateCell<String?>) :
  @Composable (ElnoviaContext) -> Unit {
  @Composable override
  fun invoke(context: ElnoviaContext) {
    val error = context.read(errorState)
    // A non-null message such as "x" becomes ValidationError("x") for the popup and selects the
    // error style. A null message gives no popup and the default style.
    val tooltipData = error?.let { ValidationError(it) }
    // The field gets 2 dp of top padding and is at most 200 dp wide. This modifier goes to
    // validationErrorPopup rather than straight to the field.
    val textInputModifier = Modifier
      .padding(top = 2.dp)
      .widthIn(max = 200.dp)
    val actualModifier = Modifier.validationErrorPopup(tooltipData, textInputModifier)
    val contentStyle = if (context.read(errorState) == null) context.defaultTextInputStyle() else context.errorTextInputStyle()
    context.textInput(model = textInputModel,
                      modifier = actualModifier,
                      style = contentStyle)
  }
}
