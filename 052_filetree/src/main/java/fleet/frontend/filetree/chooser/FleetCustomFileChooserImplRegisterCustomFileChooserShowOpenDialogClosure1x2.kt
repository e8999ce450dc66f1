/*
 * Adapts a file-only confirm handler to the confirm signature that takes both the dialog entity
 * and the file.
 */
package fleet.frontend.filetree.chooser

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand

internal class FleetCustomFileChooserImplRegisterCustomFileChooserShowOpenDialogClosure1x2(
  private val onConfirm: suspend (FileAddress) -> ConfirmDialogCommand,
) : suspend (FileDialogEntity, FileAddress) -> ConfirmDialogCommand {
  override suspend fun invoke(fileDialogEntity: FileDialogEntity, file: FileAddress): ConfirmDialogCommand {
    // The dialog entity is unused; only the file is forwarded.
    return onConfirm(file)
  }
}
