/*
 * Change callback used when a fix is chosen. It clears the confirmation, stores the dialogs that
 * came back for that fix, and then moves into the fix's detail or next dialog.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.protocol.code.daemon.DaemonApi

internal class AltEnterPopupApplyFixOptionsClosure2x2(
  private val state: AltEnterEntity,
  private val fix: DaemonFix,
  private val intentionResult: DaemonApi.QuickFixResponse?
) : Function1<ChangeScope, Unit> {
  override fun invoke(change: ChangeScope) {
    // Writes happen only while the entity still exists.
    if(state.exists()) {
      with(change) {
        state[AltEnterEntity.fixConfirmedAttr] = false
        // If intentionResult is null, null is stored as the dialogs for this fix.
        state[AltEnterEntity.currentFixSettingsAttr] = state.currentFixSettings.put(fix, intentionResult?.dialogs)
      }
    }
    // This runs outside the existence check, so it is called even when the entity is gone.
    enterDetailOrNextDialog(change, state, fix)
  }
}
