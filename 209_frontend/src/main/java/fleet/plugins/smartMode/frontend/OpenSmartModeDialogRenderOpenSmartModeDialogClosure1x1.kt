/*
 * Renders the checkbox for trusting all workspaces in the parent folder. It shows the shared state
 * cell's value, and each click flips that value.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.checkbox.Checkbox
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class OpenSmartModeDialogRenderOpenSmartModeDialogClosure1x1(private val checkboxState: StateCell<Boolean>) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext) {
    with(p1) {
      val checked = read(checkboxState)
      // The same cell is read by the confirm button when it picks the dialog result.
      Checkbox(checked, { checkboxState.update { old -> !old } }, "Trust all workspaces in the parent folder")
    }
  }
}
