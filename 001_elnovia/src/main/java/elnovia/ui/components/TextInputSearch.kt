package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/** A text input with [icon] before the text, as search fields show it. */
@Composable
fun ElnoviaContext.textInput(
  model: TextInputModel,
  icon: ThemeKey<String>,
  modifier: Modifier,
  vararg noClash: Unit,
) = textInput(model, modifier, icon = icon)
