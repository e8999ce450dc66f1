/*
 * Acts as a validation-error callback bound to one captured dialog entity.
 */
package fleet.frontend.filetree.chooser

import fleet.frontend.util.ValidationError
import fleet.kernel.change

// Stores the target directory validation error on the dialog entity
internal class FleetCustomFileChooserImplRegisterCustomFileChooserShowSelectFolderDialogClosure1x2x1(
  private val fileDialogEntity: FileDialogEntity,
) : suspend (ValidationError) -> Unit {
  override suspend fun invoke(validationError: ValidationError) {
    // The write runs inside change; each call replaces any error stored earlier.
    change {
      fileDialogEntity[FileDialogEntity.targetDirectoryValidationErrorAttr] = validationError
    }
  }
}
