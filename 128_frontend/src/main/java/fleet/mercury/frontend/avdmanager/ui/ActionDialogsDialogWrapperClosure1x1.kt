package fleet.mercury.frontend.avdmanager.ui

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showDialog
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import kotlinx.coroutines.CompletableDeferred

internal class ActionDialogsDialogWrapperClosure1x1<T : Any>(
    private val entityProvider: (ChangeScope, T, () -> Unit) -> LegacyDialogEntity,
    private val state: DialogState<T, Boolean>,
    private val deferred: CompletableDeferred<Unit>,
    private val pluginScope: PluginScope
) : (ChangeScope) -> Unit {
    override fun invoke(changeScope: ChangeScope) {
        // The window is read before the dialog is built, so the dialog attaches to the window
        // focused at that moment.
        val window = lastFocusedWindow()
        // The callback passed to the provider completes the waiter when the dialog reports an
        // answer.
        // awaitResult sets the state before it starts waiting; with none there is nothing to show.
        val current = state.state ?: run {
            deferred.complete(Unit)
            return
        }
        val dialog = entityProvider(changeScope, current) { deferred.complete(Unit) }.also {
            // When the dialog goes away without an answer, release the waiter and report a rejection
            it.onDispose(pluginScope) {
                // A normal answer may already have completed the waiter, so completing again is
                // skipped.
                if (deferred.isActive) {
                    deferred.complete(Unit)
                }
                // Disposal without an answer counts as a refusal, so an awaiting caller never
                // hangs.
                if (state.isAwaiting) {
                    state.onResult(false)
                }
            }
        }

        changeScope.showDialog(window, dialog)
    }
}
