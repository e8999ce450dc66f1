/*
 * Returns the constant false whenever it is invoked.
 */
package fleet.supervisor.impl.dockui.licensing

internal object LicenseAgreementDialogLicenseAgreementLicenseAgreementCheckboxClosure : () -> Boolean {
  override fun invoke(): Boolean {
    return false
  }
}
