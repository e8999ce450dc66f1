/*
 * Reads the owner's clipboard as plain text, returning the string when the contents offer the
 * string flavor and null otherwise.
 */
package elnovia.windowManagement.impl.skiko

import java.awt.datatransfer.DataFlavor

internal class SystemSelectionImplCommandExecutorClosure1x1(
    private val owner: SystemSelectionImpl
) : (Unit) -> String? {
    override fun invoke(it: Unit): String? {
        try {
            val data = owner.clipboard.getContents(null)
            return if (data.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                data.getTransferData(DataFlavor.stringFlavor) as String
            } else {
                null
            }
        } catch (e: IllegalStateException) {
            // Clipboard is unavailable
            ClipboardImpl.logger.info(e) { "System selection is unavailable: Failed to get" }
            // An IllegalStateException is logged at info level and also yields null, so callers
            // cannot tell an unavailable clipboard from non-text contents.
            return null
        }
    }
}
