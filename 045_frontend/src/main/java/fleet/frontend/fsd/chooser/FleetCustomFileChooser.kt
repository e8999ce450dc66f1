/*
 * Declares three suspending chooser dialogs: open, select folder and save. Each is bound to a
 * WindowEntity, may take a starting address and host, and returns Boolean. The caller's onConfirm
 * returns a ConfirmDialogCommand.
 */
package fleet.frontend.fsd.chooser

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.ValidationError

interface FleetCustomFileChooser {
  /**
   * allowFile and allowFolder both default to true, and onConfirm gets only the chosen address,
   * with no error reporter.
   */
  suspend fun showOpenDialog(windowEntity: WindowEntity,
                             initialFileAddress: FileAddress? = null,
                             hostId: HostId? = null,
                             allowFile: Boolean = true,
                             allowFolder: Boolean = true,
                             onConfirm: suspend (FileAddress) -> ConfirmDialogCommand): Boolean

  /**
   * Besides the address, onConfirm receives a suspend callback for reporting a ValidationError.
   * underSharedRootsOnly defaults to false.
   */
  suspend fun showSelectFolderDialog(
    windowEntity: WindowEntity,
    initialFileAddress: FileAddress? = null,
    hostId: HostId? = null,
    underSharedRootsOnly: Boolean = false,
    onCancel: () -> Unit = {},
    onConfirm: suspend (FileAddress, suspend (ValidationError) -> Unit) -> ConfirmDialogCommand
  ): Boolean

  /**
   * initialFilename has no default, so every caller must supply it.
   */
  suspend fun showFileSaveDialog(
    windowEntity: WindowEntity,
    initialFileAddress: FileAddress? = null,
    hostId: HostId? = null,
    initialFilename: String,
    onCancel: () -> Unit = {},
    onConfirm: suspend (FileAddress, suspend (ValidationError) -> Unit) -> ConfirmDialogCommand,
  ): Boolean
}
