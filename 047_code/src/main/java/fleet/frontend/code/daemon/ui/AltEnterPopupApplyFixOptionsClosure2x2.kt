/*
 * Stores a quick-fix response's dialogs as the chosen settings for one fix, resets confirmation,
 * then advances to its detail or next dialog.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.protocol.code.daemon.DaemonApi

internal class AltEnterPopupApplyFixOptionsClosure2x2(
    private val state: AltEnterEntity,
    private val fix: DaemonFix,
    private val intentionResult: DaemonApi.QuickFixResponse?,
): (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        with(change) {
            // Writes are skipped if the entity was retracted, but navigation below still runs.
            if (state.exists()) {
                state.fixConfirmed = false
                state.currentFixSettings = state.currentFixSettings.put(fix, intentionResult?.dialogs)
            }
            enterDetailOrNextDialog(state, fix)
        }
    }
}
