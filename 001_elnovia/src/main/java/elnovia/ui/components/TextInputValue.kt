package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.events.HandlerScope

/**
 * A text input whose state this view keeps, starting with [value]; [placeholder] shows while it is
 * empty and each change of the text calls [onEdit] with the new text.
 */
@Composable
fun ElnoviaContext.textInput(
  value: String,
  modifier: Modifier = Modifier,
  placeholder: String? = null,
  onEdit: (HandlerScope, String) -> Unit,
) {
  val model = textInputModel(state { createTextInputData(value) }, onInput = onEdit)
  textInput(model, modifier, placeholder = placeholder?.let { text -> { simplePlaceholder(text) } })
}

/**
 * The same, in the form whose arguments go by the names [stringState] (the starting text) and [onValueChange] (called
 * with each new text); [noClash] is never passed.
 */
@Composable
fun ElnoviaContext.textInput(
  vararg noClash: Unit,
  stringState: String,
  modifier: Modifier = Modifier,
  onValueChange: (HandlerScope, String) -> Unit,
) {
  textInput(stringState, modifier, onEdit = onValueChange)
}
