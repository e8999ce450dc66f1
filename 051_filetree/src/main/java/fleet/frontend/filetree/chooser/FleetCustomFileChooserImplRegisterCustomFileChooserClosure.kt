/*
 * Implements FleetCustomFileChooser by forwarding each of its three dialog requests (open, select
 * folder, save) to showCustomFileDialog with the caller's window and starting address, and with
 * the host passed as providerId. Each method wraps the caller's onConfirm in its own closure
 * class, then sets the confirm button label and dialog flags in an init block. Open and save
 * always clear underSharedRootsOnly, while select folder takes it from the caller.
 */
package fleet.frontend.filetree.chooser

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.frontend.fsd.chooser.FleetCustomFileChooser
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.ValidationError
import elnovia.ui.components.createTextInputData

// Every dialog reports true once shown, whatever the user chose.
class FleetCustomFileChooserImplRegisterCustomFileChooserClosure internal constructor() : FleetCustomFileChooser {
  override suspend fun showOpenDialog(
    windowEntity: WindowEntity,
    initialFileAddress: FileAddress?,
    hostId: HostId,
    allowFile: Boolean,
    allowFolder: Boolean,
    onConfirm: suspend (file: FileAddress) -> ConfirmDialogCommand,
  ): Boolean {
    // No onCancel is passed here, so the open dialog relies on the default that
    // showCustomFileDialog declares for that parameter.
    showCustomFileDialog(
      windowEntity = windowEntity,
      initialFileAddress = initialFileAddress,
      providerId = hostId,
      allowFile = allowFile,
      allowFolder = allowFolder,
      onConfirm = FleetCustomFileChooserImplRegisterCustomFileChooserShowOpenDialogClosure1x2(onConfirm),
      init = {
        confirmName = "Open"
        underSharedRootsOnly = false
      }
    )
    return true
  }

  override suspend fun showSelectFolderDialog(
    windowEntity: WindowEntity,
    initialFileAddress: FileAddress?,
    hostId: HostId,
    underSharedRootsOnly: Boolean,
    onCancel: () -> Unit,
    onConfirm: suspend (folder: FileAddress, setValidationError: suspend (ValidationError) -> Unit) -> ConfirmDialogCommand,
  ): Boolean {
    // Folder selection is fixed to folders only, whatever the caller wants. Inside init, the
    // qualifier this. is needed to set the dialog's underSharedRootsOnly, because the bare name
    // resolves to the method parameter of the same name.
    showCustomFileDialog(
      windowEntity = windowEntity,
      initialFileAddress = initialFileAddress,
      providerId = hostId,
      allowFile = false,
      allowFolder = true,
      onCancel = onCancel,
      onConfirm = FleetCustomFileChooserImplRegisterCustomFileChooserShowSelectFolderDialogClosure1x2(onConfirm),
      init = {
        confirmName = "Select"
        this.underSharedRootsOnly = underSharedRootsOnly
      }
    )
    return true
  }

  /**
   * The save dialog marks the target as a new file and seeds the name input with initialFilename
   * through createTextInputData.
   */
  override suspend fun showFileSaveDialog(
    windowEntity: WindowEntity,
    initialFileAddress: FileAddress?,
    hostId: HostId,
    initialFilename: String,
    onCancel: () -> Unit,
    onConfirm: suspend (file: FileAddress, setValidationError: suspend (ValidationError) -> Unit) -> ConfirmDialogCommand,
  ): Boolean {
    // The host is passed here; the dialog uses the default file or folder
    // flags.
    showCustomFileDialog(
      windowEntity = windowEntity,
      initialFileAddress = initialFileAddress,
      providerId = hostId,
      onCancel = onCancel,
      onConfirm = FleetCustomFileChooserImplRegisterCustomFileChooserShowFileSaveDialogClosure1x2(onConfirm),
      init = {
        newFileName = createTextInputData(initialFilename)
        confirmName = "Save"
        newFile = true
        underSharedRootsOnly = false
      }
    )
    return true
  }
}
