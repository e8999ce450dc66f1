/*
 * Shows the error text of a failed note input in a warning-colored hint popup. Any other state,
 * including null, draws nothing.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class DebugNotebookInputClosure3x1x3(private val resultStateCell: StateCell<NoteInputState?>) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // The cell is read on every invocation, so the text follows the failure currently stored.
      val inputResult = read(resultStateCell)
      if (inputResult is NoteInputState.Failure) {
        UiText(
          inputResult.error,
          theme[ThemeKeys.TextWarning],
          modifier = noteHintPopupModifier()
        )
      }
    }
  }
}
