package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/** [textInput] on [context], given as the first argument. */
@Composable
@JvmName("textInputOnContext")
fun textInput(
  context: ElnoviaContext,
  model: TextInputModel,
  modifier: Modifier = Modifier,
  style: TextInputStyle = context.defaultTextInputStyle(),
  placeholder: (@Composable ElnoviaContext.() -> Unit)? = null,
  icon: ThemeKey<String>? = null,
  leadingContent: (@Composable ElnoviaContext.() -> Unit)? = null,
  trailingContent: (@Composable ElnoviaContext.() -> Unit)? = null,
) {
  context.textInput(model, modifier, style, placeholder, icon, leadingContent, trailingContent)
}
