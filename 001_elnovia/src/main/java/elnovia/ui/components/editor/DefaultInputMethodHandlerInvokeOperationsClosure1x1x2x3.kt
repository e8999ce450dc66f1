/*
 * Reads the last composition range and the main caret, logs both at trace level, and maps the
 * caret into committed-text coordinates.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.State

internal class DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x3(
    private val inputMethodState: InputMethodState,
    private val editorDataState: State<EditorData>,
) : (Unit) -> Long {
    // Caret offset in committed text, i.e. with the composed range left out
    override fun invoke(it: Unit): Long {
        val compositionRange = inputMethodState.lastCompositionRange
        // With no composition both bounds are 0, so the caret passes through unchanged.
        val composedStartIndex = compositionRange?.start ?: 0L
        val composedEndIndex = compositionRange?.end ?: 0L
        val caretIndex = editorDataState.value.mainCaret.primaryCaret.offset
        if (DefaultInputMethodHandler.logger.isTraceEnabled) {
            DefaultInputMethodHandler.logger.trace("caretIndex: $caretIndex compositionRange: $compositionRange")
        }
        // Example with a composition from 5 to 8: caret 3 stays 3, caret 6 inside the composition
        // snaps to 5, and caret 10 becomes 7.
        return when {
            caretIndex < composedStartIndex -> caretIndex
            caretIndex < composedEndIndex -> composedStartIndex
            else -> caretIndex - (composedEndIndex - composedStartIndex)
        }
    }
}
