/*
 * Supplier that keeps no state and returns DockWindowResult.INITIAL on every call.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.supervisor.impl.dockui.DockWindowResult

internal object LicenseAgreementDialogLicenseAgreementWindowResultCellClosure : () -> DockWindowResult {
  override fun invoke(): DockWindowResult {
    return DockWindowResult.INITIAL
  }
}
