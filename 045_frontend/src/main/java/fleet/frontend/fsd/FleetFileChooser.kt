package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.frontend.fsd.chooser.FleetCustomFileChooser
import fleet.frontend.fsd.chooser.FleetCustomFileChooserEntity
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.ValidationError

/** The file chooser that a plugin registered, if any. */
private fun fileChooser(): FleetCustomFileChooser? = FleetCustomFileChooserEntity.all().firstOrNull()?.chooser

/**
 * Lets the user pick a file or folder over [windowEntity] and passes it to [onConfirm]; false
 * when no chooser could be shown. [openCustomFs] asks for the program's own chooser rather than
 * the system's; the program's own is the one there is.
 */
suspend fun showOpenDialog(
  windowEntity: WindowEntity,
  openCustomFs: Boolean = false,
  initialFileAddress: FileAddress? = null,
  hostId: HostId? = null,
  allowFile: Boolean = true,
  allowFolder: Boolean = true,
  onConfirm: suspend (FileAddress) -> ConfirmDialogCommand,
): Boolean =
  fileChooser()?.showOpenDialog(windowEntity, initialFileAddress, hostId, allowFile, allowFolder, onConfirm) ?: false

suspend fun WindowEntity.showOpenDialog(openCustomFs: Boolean = false, onConfirm: suspend (FileAddress) -> ConfirmDialogCommand): Boolean =
  showOpenDialog(this, openCustomFs, onConfirm = onConfirm)

/** The form that names the [window] and the file or folder [initialFileAddress] that the chooser starts at. */
suspend fun showOpenDialog(
  window: WindowEntity,
  initialFileAddress: FileAddress?,
  onConfirm: suspend (FileAddress) -> ConfirmDialogCommand,
): Boolean =
  showOpenDialog(windowEntity = window, initialFileAddress = initialFileAddress, onConfirm = onConfirm)

/** Lets the user pick a folder; [onConfirm] may report why a folder does not fit, and the dialog then stays. */
suspend fun showSelectFolderDialog(
  windowEntity: WindowEntity,
  initialFileAddress: FileAddress? = null,
  hostId: HostId? = null,
  underSharedRootsOnly: Boolean = false,
  onCancel: () -> Unit = FleetFileChooserShowSelectFolderDialogClosure2,
  onConfirm: suspend (FileAddress, suspend (ValidationError) -> Unit) -> ConfirmDialogCommand,
): Boolean =
  fileChooser()?.showSelectFolderDialog(windowEntity, initialFileAddress, hostId, underSharedRootsOnly, onCancel, onConfirm) ?: false

/** Lets the user pick where to save a file, starting with the name [initialFilename]. */
suspend fun showSaveFileDialog(
  windowEntity: WindowEntity,
  initialFileAddress: FileAddress? = null,
  hostId: HostId? = null,
  initialFilename: String,
  onCancel: () -> Unit = FleetFileChooserShowSaveFileDialogClosure2,
  onConfirm: suspend (FileAddress, suspend (ValidationError) -> Unit) -> ConfirmDialogCommand,
): Boolean =
  fileChooser()?.showFileSaveDialog(windowEntity, initialFileAddress, hostId, initialFilename, onCancel, onConfirm) ?: false
