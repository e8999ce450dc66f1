/*
 * Composable row content that shows the captured chord text in a read-only text input filling the
 * rest of the row width. The input's state cell always yields text built from presentableText and
 * drops every update, so typing cannot change what is shown. The style switches to the error look
 * whenever valid is false.
 */
package fleet.plugins.keymap.frontend.dialog

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.textInput

internal class ChangeDialogConsumeChordAndDoClosure1x1(
  private val placeholderText: String,
  private val valid: Boolean,
  private val presentableText: String,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // Assumes the row scope is also a ElnoviaContext; any other scope throws ClassCastException.
    val context = row as ElnoviaContext
    context.textInput(TextInputModel(object : StateCell<TextInputData> {
                        // Dropping updates keeps the field showing only the recorded chord text
                        // instead of the user's edits.
                        override fun update(f: (TextInputData) -> TextInputData) {
                          // no op
                        }

                        // Rebuilt from presentableText on each read, so only a new closure
                        // instance with new text changes the display.
                        override fun ReadScope.read(): TextInputData = createTextInputData(presentableText)
                      }),
                      modifier = with(row) { Modifier.weight(1f) },
                      placeholder = placeholderText,
                      style = if (valid) {
                        context.defaultTextInputStyle()
                      } else {
                        context.errorTextInputStyle()
                      })
  }
}
