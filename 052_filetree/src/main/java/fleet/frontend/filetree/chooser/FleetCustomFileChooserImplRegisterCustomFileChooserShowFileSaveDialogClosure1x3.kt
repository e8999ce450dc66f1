/*
 * Initializes a save dialog entity: a name input prefilled with the given filename, labelled Save.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.EntityBuilder
import elnovia.ui.components.createTextInputData

internal class FleetCustomFileChooserImplRegisterCustomFileChooserShowFileSaveDialogClosure1x3(
  private val initialFilename: String,
) : (EntityBuilder.Target<FileDialogEntity>) -> Unit {
  override fun invoke(it: EntityBuilder.Target<FileDialogEntity>) {
    it[FileDialogEntity.newFileNameAttr] = createTextInputData(initialFilename)
    it[FileDialogEntity.confirmNameAttr] = "Save"
    // Flags the dialog as creating a new file and turns off the shared-roots-only restriction.
    it[FileDialogEntity.newFileAttr] = true
    it[FileDialogEntity.underSharedRootsOnlyAttr] = false
  }
}
