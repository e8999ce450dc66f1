/*
 * Handler that sets the dialog's window result to PROCEED when invoked. The HandlerScope argument
 * is not used.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.supervisor.impl.dockui.DockWindowResult

import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

internal class LicenseAgreementDialogLicenseAgreementClosure2x1x7x3(
  val windowResultCell: StateCell<DockWindowResult>,
) : Function1<HandlerScope, Unit> {
  override operator fun invoke(it: HandlerScope) {
    windowResultCell.set(DockWindowResult.PROCEED)
  }
}
