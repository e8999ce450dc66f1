/*
 * Initializes a FileDialogEntity. It resets the new-file flag, target entry and both validation
 * errors, and wires in the history, settings and cancel callback. It adds a default action that
 * runs confirmIfValid with the captured onConfirm, makes the dialog modal and closable by cancel
 * or an outside click, and sets the file and folder flags. Last, it applies the caller's configure
 * function.
 */
package fleet.frontend.filetree.chooser

import fleet.api.FileAddress
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.util.enumSetOf
import elnovia.model.ActionContext

internal class FleetCustomFileChooserImplShowCustomFileDialogClosure7x1(
  private val history: FileDialogHistory,
  private val onCancel: () -> Unit,
  private val settings: FileDialogSettingsEntity,
  private val allowFile: Boolean,
  private val allowFolder: Boolean,
  private val configure: (fileDialog: FileDialogEntity) -> Unit,
  private val onConfirm: suspend (fileDialog: FileDialogEntity, fileAddress: FileAddress) -> ConfirmDialogCommand,
) : (FileDialogEntity) -> Unit {
  override fun invoke(fileDialog: FileDialogEntity) {
    fileDialog.newFile = false
    fileDialog.targetEntry = null
    fileDialog.newFileValidationError = null
    fileDialog.targetDirectoryValidationError = null
    fileDialog.history = this.history
    // The lambda captures this fileDialog, so each default action confirms against the same
    // entity.
    fileDialog.defaultAction = { _: ActionContext ->
      confirmIfValid(fileDialog, onConfirm)
    }
    fileDialog.onCancel = onCancel
    fileDialog.focusPolicy = DialogFocusPolicy.MODAL
    fileDialog.settings = this.settings
    fileDialog.closeOn = enumSetOf(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE)
    fileDialog.allowFile = this.allowFile
    fileDialog.allowFolder = this.allowFolder
    // configure runs last, so anything it sets, such as newFile, overrides the defaults assigned
    // above.
    this.configure(fileDialog)
  }
}
