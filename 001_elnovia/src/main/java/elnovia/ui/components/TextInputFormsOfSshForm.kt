package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.components.TextInputData

/**
 * [textInput] in the form whose arguments go by the names [textInputStyle] (the style of the input) and
 * [inlineContent] (shown inside the input after the text, such as a button that fills it); a blank [placeholder]
 * shows none. [noClash] is never passed.
 */
@Composable
fun ElnoviaContext.textInput(
  model: TextInputModel,
  modifier: Modifier,
  placeholder: String?,
  vararg noClash: Unit,
  textInputStyle: TextInputStyle,
  inlineContent: (@Composable ElnoviaContext.() -> Unit)? = null,
) = textInput(
  model,
  modifier,
  textInputStyle,
  placeholder = placeholder?.let { text -> simplePlaceholderBuilder(text) },
  trailingContent = inlineContent,
)

/**
 * Replaces the text of this input by [text], with the caret at its end; the input keeps its mode and whether it is
 * enabled or masked.
 */
fun TextInputModel.update(text: String) {
  state.update { data: TextInputData ->
    createTextInputData(text, mode = data.mode, enabled = data.enabled, masked = data.masked)
  }
}
