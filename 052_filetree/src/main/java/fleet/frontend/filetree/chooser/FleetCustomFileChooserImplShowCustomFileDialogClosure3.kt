/*
 * Provides a stateless singleton function that receives a dialog entity builder target and leaves
 * it untouched.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.EntityBuilder

// Default dialog configuration: sets nothing.
internal object FleetCustomFileChooserImplShowCustomFileDialogClosure3 : (EntityBuilder.Target<FileDialogEntity>) -> Unit {
  override fun invoke(it: EntityBuilder.Target<FileDialogEntity>) {
  }
}
