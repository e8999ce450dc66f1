/*
 * Writes text to the owner's clipboard; if the clipboard throws IllegalStateException, the failure
 * is logged at info level and the call returns normally.
 */
package elnovia.windowManagement.impl.skiko

import java.awt.datatransfer.StringSelection

internal class SystemSelectionImplCommandExecutorClosure1x2(
    private val owner: SystemSelectionImpl
) : (String) -> Unit {
    override fun invoke(text: String) {
        try {
            // The owner argument is null, so no lost-ownership callback is registered.
            owner.clipboard.setContents(StringSelection(text), null)
        } catch (e: IllegalStateException) {
            // Clipboard is unavailable
            ClipboardImpl.logger.info(e) { "System selection is unavailable: Failed to set" }
        }
    }
}
