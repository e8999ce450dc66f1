/*
 * Returns the main caret's selected text as an attributed iterator, or null when nothing is
 * selected.
 */
package elnovia.ui.components.editor

import andel.editor.substring

import androidx.compose.runtime.State

import java.text.AttributedCharacterIterator
import java.text.AttributedString

internal class DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x7(
    private val inputMethodState: InputMethodState,
    private val editorDataState: State<EditorData>,
) : (Array<AttributedCharacterIterator.Attribute>?) -> AttributedCharacterIterator? {
    // While a char key is pressed, a selection query marks the previous char for deletion
    override fun invoke(attributes: Array<AttributedCharacterIterator.Attribute>?): AttributedCharacterIterator? {
        // The flag is set before the selection check, so it is raised even when the result is
        // null.
        if (inputMethodState.isCharKeyPressed) {
            inputMethodState.needToDeletePreviousChar = true
        }
        val caret = editorDataState.value.mainCaret.primaryCaret
        return if (caret.hasSelection()) {
            editorDataState.value.text.substring(caret.selection).let {
                AttributedString(it).iterator
            }
        } else {
            null
        }
    }
}
