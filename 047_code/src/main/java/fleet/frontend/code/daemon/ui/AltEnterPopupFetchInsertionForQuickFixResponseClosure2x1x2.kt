/*
 * Records a failed fetch for a fix with the preselected dialogs, keeping any last successful
 * result under that key and attaching the error.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.protocol.code.daemon.DaemonApi

internal class AltEnterPopupFetchInsertionForQuickFixResponseClosure2x1x2(
    private val state: AltEnterEntity,
    private val daemonFix: DaemonFix,
    private val preselectedDialogs: List<DaemonApi.DialogInfo>,
    private val e: Throwable,
): (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        // Fails with IllegalArgumentException if the entity has been retracted.
        require(state.exists())
        val fixWithNewSettings = daemonFix.withSettings(preselectedDialogs)
        state.fetchedInsertions = state.fetchedInsertions.put(
            fixWithNewSettings,
            IntentionResultState(
                state.fetchedInsertions[fixWithNewSettings]?.lastSuccessfulResult,
                e,
            )
        )
    }
}
