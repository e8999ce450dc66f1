package fleet.frontend.code.completion

import andel.CapturedOffset
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope

/**
 * Opens popup completion in [editor] at [caretOffset] from this plugin's scope, as [tryInvokePopupCompletion] does
 * for typing (skipped while a rename is in progress), without forcing a restart of a live session. This completion
 * code has no snackbar presentation of its own: a request with [snackbar] set is served by the same popup.
 */
fun PluginScope.tryInvokePopupCompletion(editor: EditorEntity, snackbar: Boolean, caretOffset: CapturedOffset) {
  tryInvokePopupCompletion(this, editor, typedCompletionSequencePoint = false, completionOffset = caretOffset)
}
