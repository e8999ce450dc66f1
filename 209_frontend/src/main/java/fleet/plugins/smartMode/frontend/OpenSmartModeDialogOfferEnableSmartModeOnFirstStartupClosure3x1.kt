/*
 * Within a change, enters the shared scope and, when a current workspace exists, starts smart mode
 * as manually enabled and sets its trusted flag; with no workspace it does nothing.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.SmartModeInitiationReason
import fleet.common.currentWorkspace
import fleet.kernel.shared

internal object OpenSmartModeDialogOfferEnableSmartModeOnFirstStartupClosure3x1 : Function1<ChangeScope, Unit?> {
  override fun invoke(p1: ChangeScope): Unit? = p1.shared { currentWorkspace()?.run {
    startSmartMode(SmartModeInitiationReason.ManuallyEnabled)
    trusted = true
  } }
}
