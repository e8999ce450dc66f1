/*
 * Returns the constant 0, the index of the first translation.
 */
package fleet.supervisor.impl.dockui.licensing

internal object LicenseAgreementDialogLicenseAgreementSelectedTranslationIndexClosure : () -> Int {
  override fun invoke(): Int {
    return 0
  }
}
