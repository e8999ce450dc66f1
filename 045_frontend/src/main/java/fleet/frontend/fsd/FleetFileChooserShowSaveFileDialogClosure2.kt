/*
 * A singleton callback object that callers pass where a () -> Unit value is expected.
 */
package fleet.frontend.fsd

internal object FleetFileChooserShowSaveFileDialogClosure2 : () -> Unit {
  // Intentionally does nothing.
  override fun invoke() {
  }
}
