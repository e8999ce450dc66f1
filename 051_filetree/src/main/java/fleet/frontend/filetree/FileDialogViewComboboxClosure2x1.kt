/*
 * Pushes a path string into a text input's state when it differs from the displayed content, then
 * schedules an asynchronous change that clears the dialog's target-directory validation error.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive

internal class FileDialogViewComboboxClosure2x1(
  private val pathText: String,
  private val textInputDataState: StateCell<TextInputData>,
  private val pluginScope: PluginScope,
  private val dialog: FileDialogEntity
) : () -> Unit {
  override fun invoke() {
    // Only push the path into the input when it differs from what is already shown
    if (pathText != textInputDataState.readNonReactive().content) {
      textInputDataState.update(
        FileDialogViewComboboxClosure2x1x1(pathText)
      )
      pluginScope.changeAsync {
        // The change runs after invoke returns, so the dialog may already be gone by then.
        if (exists(dialog)) {
          dialog.targetDirectoryValidationError = null
        }
      }
    }
  }
}
