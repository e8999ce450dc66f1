package elnovia.ui.examples

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * A text input inside a row that starts with [text] and calls [onChange] with the text after each
 * edit; the row scope of a view-context Row is the view context, other scopes use the root.
 */
@Composable
internal fun RowScope.textInput(text: String, modifier: Modifier = Modifier, onChange: (String) -> Unit) {
  with((this as? ElnoviaContext) ?: ElnoviaContext.Root) {
    val inputState = state { createTextInputData(text) }
    textInput(textInputModel(inputState, onInput = { onChange(it) }), modifier)
  }
}
