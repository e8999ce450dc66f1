/*
 * A singleton no-op configure function: invoking it leaves the given FileDialogEntity unchanged.
 */
package fleet.frontend.filetree.chooser

internal object FleetCustomFileChooserImplShowCustomFileDialogClosure3 : (FileDialogEntity) -> Unit {
  override fun invoke(entity: FileDialogEntity) {
  }
}
