/*
 * Initializes an open dialog entity with an Open confirm label, turning off the shared-roots-only
 * restriction; no name input is set.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.EntityBuilder

internal object FleetCustomFileChooserImplRegisterCustomFileChooserShowOpenDialogClosure1x3 : (EntityBuilder.Target<FileDialogEntity>) -> Unit {
  override fun invoke(it: EntityBuilder.Target<FileDialogEntity>) {
    it[FileDialogEntity.confirmNameAttr] = "Open"
    it[FileDialogEntity.underSharedRootsOnlyAttr] = false
  }
}
