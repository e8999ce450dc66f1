package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.state

/** The model of an input whose state this view keeps, starting with [text]; each change of the text calls [onChange]. */
@Composable
fun ElnoviaContext.textInputModel(
  text: String,
  onChange: (String) -> Unit,
): TextInputModel = textInputModel(
  state { createTextInputData(text) },
  onInput = { onChange(it) },
)

/** A text input with [icon] before the text, as search fields show it. */
@Composable
fun ElnoviaContext.textInput(
  model: TextInputModel,
  icon: ThemeKey<String>,
  modifier: Modifier,
  vararg noClash: Unit,
) = textInput(model, modifier, icon = icon)
