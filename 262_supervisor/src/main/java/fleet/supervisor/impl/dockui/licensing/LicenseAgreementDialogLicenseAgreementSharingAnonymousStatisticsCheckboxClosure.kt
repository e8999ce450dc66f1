/*
 * Supplier that takes no input, keeps no state and always returns true.
 */
package fleet.supervisor.impl.dockui.licensing

internal object LicenseAgreementDialogLicenseAgreementSharingAnonymousStatisticsCheckboxClosure : () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
