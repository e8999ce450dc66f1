package fleet.frontend.filetree.chooser

// Default cancel action: does nothing.
internal object FleetCustomFileChooserImplShowCustomFileDialogClosure2 : () -> Unit {
  /**
   * Used when the caller supplies no onCancel, so closing the dialog needs no special handling.
   */
  override fun invoke() {
  }
}
