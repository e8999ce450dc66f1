/*
 * Checkbox change handler that copies the new checked state into the shared agreement cell.
 */
package fleet.supervisor.impl.dockui.licensing

import elnovia.StateCell

internal class LicenseAgreementDialogLicenseAgreementClosure2x1x4(
  val licenseAgreementCheckbox: StateCell<Boolean>,
) : Function1<Boolean, Unit> {
  override operator fun invoke(checked: Boolean) {
    licenseAgreementCheckbox.update {
      checked
    }
  }
}
