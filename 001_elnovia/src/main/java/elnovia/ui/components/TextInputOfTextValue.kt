package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.events.HandlerScope

/**
 * A text input in [style] whose state this view keeps, starting with [textValue]; each change of the text calls
 * [onValueChange] with the new text. Arguments go by name ([noClash] is never passed).
 */
@Composable
fun ElnoviaContext.textInput(
  vararg noClash: Unit,
  textValue: String,
  modifier: Modifier = Modifier,
  style: TextInputStyle,
  onValueChange: (HandlerScope, String) -> Unit,
) {
  val model = textInputModel(state { createTextInputData(textValue) }, onInput = { text -> onValueChange(this, text) })
  textInput(model, modifier, style)
}
