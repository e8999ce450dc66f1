/*
 * Stores a successful quick-fix response in the fetched insertions, under the fix keyed by the
 * preselected dialogs, with no error.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope

import fleet.protocol.code.daemon.DaemonApi

internal class AltEnterPopupFetchInsertionForQuickFixClosure2x1x2(
    private val state: AltEnterEntity,
    private val daemonFix: DaemonFix,
    private val response: DaemonApi.QuickFixResponse,
    private val preselectedDialogs: List<DaemonApi.DialogInfo>,
): (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        // Looks up the last successful result under the fix's current settings, which may differ
        // from the preselected dialogs used as the new key.
        val previousResult = state.fetchedInsertions
            .get(daemonFix.withSettings(state.currentFixSettings[daemonFix]))
            ?.lastSuccessfulResult
        val intentionResult = response.copy(
            dialogs = rewriteDialogsPreservingPositions(previousResult?.dialogs?.toList(), response.dialogs)
        )
        state.fetchedInsertions = state.fetchedInsertions.put(
            daemonFix.withSettings(preselectedDialogs), IntentionResultState(intentionResult, null)
        )
    }
}
