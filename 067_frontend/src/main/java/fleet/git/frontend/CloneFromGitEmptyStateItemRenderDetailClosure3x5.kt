/*
 * Renders the Clone button in a row and computes its enabled flag from five state cells.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope

import fleet.api.ProcessCommand
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.largePrimaryButtonStyle

import kotlinx.coroutines.channels.Channel

import elnovia.StateCell
import elnovia.model.components.TextInputData

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x5(
  private val sourceState: StateCell<TextInputData>,
  private val locationState: StateCell<TextInputData>,
  private val controlState: StateCell<Channel<ProcessCommand>?>,
  private val locationFailureState: StateCell<String?>,
  private val sourceFailureState: StateCell<Boolean>,
) : (RowScope) -> Unit {

  override fun invoke(row: RowScope) {
    with(row) {
      // All five checks must pass. A source of "  " counts as blank, so the button stays disabled
      // even with no errors. The last three checks match the conditions that hide the Confirm
      // action.
      val isEnabled = run {
        read(sourceState).content.isNotBlank() &&
        read(locationState).content.isNotBlank() &&
        read(controlState) == null &&
        read(locationFailureState) == null &&
        !read(sourceFailureState)
      }

      // The click handler is a fixed object and captures none of this row's state.
      Button(
        text = "Clone",
        buttonStyle = largePrimaryButtonStyle(),
        isEnabled = isEnabled,
        onClick = CloneFromGitEmptyStateItemRenderDetailClosure3x5x1,
      )
    }
  }
}
