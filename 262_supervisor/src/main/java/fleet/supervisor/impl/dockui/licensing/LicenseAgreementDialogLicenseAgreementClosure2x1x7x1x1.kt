/*
 * Back handler that runs the onBack callback first and only then sets the window result to EXIT,
 * so the callback runs before the result changes.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.supervisor.impl.dockui.DockWindowResult

import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

internal class LicenseAgreementDialogLicenseAgreementClosure2x1x7x1x1(
  val onBack: Function0<Unit>,
  val windowResultCell: StateCell<DockWindowResult>,
) : Function1<HandlerScope, Unit> {
  override operator fun invoke(it: HandlerScope) {
    run {
      onBack.invoke()
      windowResultCell.set(DockWindowResult.EXIT)
    }
  }
}
