package fleet.frontend.filetree.chooser

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.util.ValidationError
import fleet.kernel.change

// Forwards the confirmed file and a callback that stores the validation error on the dialog entity
internal class FleetCustomFileChooserImplRegisterCustomFileChooserShowFileSaveDialogClosure1x2(
  private val onConfirm: suspend (FileAddress, suspend (ValidationError) -> Unit) -> ConfirmDialogCommand,
) : suspend (FileDialogEntity, FileAddress) -> ConfirmDialogCommand {
  override suspend fun invoke(fileDialogEntity: FileDialogEntity, file: FileAddress): ConfirmDialogCommand {
    // The error callback writes inside change so the validation error is stored as a database
    // transaction, where the dialog entity can pick it up.
    return onConfirm(file, { validationError ->
      change {
        fileDialogEntity[FileDialogEntity.newFileValidationErrorAttr] = validationError
      }
    })
  }
}
