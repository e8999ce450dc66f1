/*
 * Update function that ignores its argument and always returns false.
 */
package fleet.supervisor.impl.dockui.licensing

internal object LicenseAgreementDialogWithContentPopupClosure1x2x2x1x1 : (Boolean) -> Boolean {
  override fun invoke(it: Boolean): Boolean {
    return false
  }
}
