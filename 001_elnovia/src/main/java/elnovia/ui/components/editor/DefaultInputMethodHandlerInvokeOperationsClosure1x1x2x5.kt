package elnovia.ui.components.editor

import androidx.compose.runtime.State

import andel.text.charSequence

/**
 * Reports the text length minus the length of the last composition range, and logs the full text
 * at trace level.
 */
internal class DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x5(
    private val inputMethodState: InputMethodState,
    private val editorDataState: State<EditorData>,
) : (Unit) -> Long {
    override fun invoke(it: Unit): Long {
        val compositionRange = inputMethodState.lastCompositionRange
        if (DefaultInputMethodHandler.logger.isTraceEnabled) {
            DefaultInputMethodHandler.logger.trace("getCommittedTextLength: ${editorDataState.value.text.view().charSequence()} compositionRange: $compositionRange")
        }
        // With no composition nothing is subtracted, so the whole character count is returned.
        return editorDataState.value.text.charCount - (compositionRange?.length ?: 0L)
    }
}
