/*
 * Renders the dialog's button row inside a RowScope. It shows a Preview button, an Open in Docker
 * button only when the Docker smart mode check passes, and a primary Trust and Open button. Each
 * click handler is a separate closure object given the dialog entity. The confirm handler also
 * receives the checkbox state, and that button is tied to the supplied focus requester.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.components.largePrimaryButtonStyle

import elnovia.StateCell

internal class OpenSmartModeDialogRenderOpenSmartModeDialogClosure1x2(
  private val entity: OpenSmartModeDialogEntity,
  private val confirmFocusRequester: FocusRequester,
  private val checkboxState: StateCell<Boolean>
) : (RowScope.() -> Unit) {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      Button(
        onClick = OpenSmartModeDialogRenderOpenSmartModeDialogClosure1x2x1(entity),
        text = "Preview",
        style = largeButtonStyle(),
      )

      // The check is evaluated each time the row is rendered, so the button follows its current
      // result.
      if (aiSmartModeInDockerAvailable()) {
        Button(
          onClick = OpenSmartModeDialogRenderOpenSmartModeDialogClosure1x2x2(entity),
          text = "Open in Docker",
          style = largeButtonStyle(),
        )
      }

      // Attaching the requester here lets the caller move focus to the confirming button.
      Button(
        modifier = Modifier.focusRequester(confirmFocusRequester),
        onClick = OpenSmartModeDialogRenderOpenSmartModeDialogClosure1x2x3(checkboxState, entity),
        text = "Trust and Open",
        style = largePrimaryButtonStyle(),
      )
    }
  }
}
