/*
 * Implements the custom file chooser by routing the open, select-folder and save dialogs into
 * showCustomFileDialog, always under the contributor scope taken from the injected contribution
 * scope. Each method adapts the caller's confirm callback, supplies a builder callback for the new
 * dialog entity, and returns true once showCustomFileDialog has returned, whatever it produced.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.frontend.fsd.chooser.FleetCustomFileChooser
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.ContributionScope

class FleetCustomFileChooserImplRegisterCustomFileChooserClosure internal constructor(
  private val contributionScope: ContributionScope,
) : FleetCustomFileChooser {
  override suspend fun showOpenDialog(
    windowEntity: WindowEntity,
    initialFileAddress: FileAddress?,
    hostId: HostId?,
    allowFile: Boolean,
    allowFolder: Boolean,
    onConfirm: suspend (FileAddress) -> ConfirmDialogCommand,
  ): Boolean = showCustomFileDialog(contributionScope.contributorScope, windowEntity, initialFileAddress, hostId, allowFile, allowFolder, onConfirm = FleetCustomFileChooserImplRegisterCustomFileChooserShowOpenDialogClosure1x2(onConfirm), init = FleetCustomFileChooserImplRegisterCustomFileChooserShowOpenDialogClosure1x3).let {
    true
  }

  override suspend fun showSelectFolderDialog(
    windowEntity: WindowEntity,
    initialFileAddress: FileAddress?,
    hostId: HostId?,
    underSharedRootsOnly: Boolean,
    onCancel: () -> Unit,
    onConfirm: suspend (FileAddress, suspend (ValidationError) -> Unit) -> ConfirmDialogCommand,
  ): Boolean {
    // Wraps the caller's two-argument callback so showCustomFileDialog can pass in the dialog
    // entity, which is captured in the ValidationError callback given to the caller.
    val onConfirm2: suspend (FileDialogEntity, FileAddress) -> ConfirmDialogCommand = { entity, fileAddress -> onConfirm(fileAddress, FleetCustomFileChooserImplRegisterCustomFileChooserShowSelectFolderDialogClosure1x2x1(entity)) }
    // Sets the confirm name to Select and stores the shared-roots restriction on the new dialog
    // entity.
    val configure2: (EntityBuilder.Target<FileDialogEntity>) -> Unit = {
      it[FileDialogEntity.confirmNameAttr] = "Select"
      it[FileDialogEntity.underSharedRootsOnlyAttr] = underSharedRootsOnly
    }
    // Passes allowFile false and allowFolder true by position, in the same order showOpenDialog
    // uses.
    return showCustomFileDialog(contributionScope.contributorScope, windowEntity, initialFileAddress, hostId, false, true, onCancel, onConfirm2, configure2).let {
      true
    }
  }

  /**
   * Omits allowFile and allowFolder, so showCustomFileDialog's defaults apply; the initial
   * filename reaches the dialog only through the init callback.
   */
  override suspend fun showFileSaveDialog(
    windowEntity: WindowEntity,
    initialFileAddress: FileAddress?,
    hostId: HostId?,
    initialFilename: String,
    onCancel: () -> Unit,
    onConfirm: suspend (FileAddress, suspend (ValidationError) -> Unit) -> ConfirmDialogCommand,
  ): Boolean = showCustomFileDialog(contributionScope.contributorScope, windowEntity, initialFileAddress, hostId, onCancel = onCancel, onConfirm = FleetCustomFileChooserImplRegisterCustomFileChooserShowFileSaveDialogClosure1x2(onConfirm), init = FleetCustomFileChooserImplRegisterCustomFileChooserShowFileSaveDialogClosure1x3(initialFilename)).let {
    true
  }
}
