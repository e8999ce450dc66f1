package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * A text input that shows [placeholder] while it is empty and [suffix] (a button, say) after its text; [suffix] is the
 * name some callers give the trailing content. Arguments after [modifier] go by name ([noClash] is never passed).
 */
@Composable
fun ElnoviaContext.textInput(
  model: TextInputModel,
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  placeholder: String,
  style: TextInputStyle = defaultTextInputStyle(),
  suffix: @Composable ElnoviaContext.() -> Unit,
) = textInput(model, modifier, placeholder = placeholder, style = style, trailingContent = suffix)
