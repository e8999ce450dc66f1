/*
 * Callback that settles the pending dialog result as Cancel when invoked.
 */
package fleet.plugins.smartMode.frontend

import kotlinx.coroutines.CompletableDeferred

internal class OpenSmartModeDialogShowOpenSmartModeDialogClosure2x2x1(
    private val result: CompletableDeferred<OpenSmartModeDialogResult>,
) : () -> Unit {
    override fun invoke() {
        // Skips once the deferred is completed or cancelled, so an earlier answer stays.
        if (result.isActive) {
            result.complete(OpenSmartModeDialogResult.Cancel)
        }
    }
}
