/*
 * Handles an input method cursor-moved event by moving the primary caret inside an editor mutation
 * and returns that mutation's Job.
 */
package elnovia.ui.components.editor

import andel.editor.moveCarets
import andel.editor.primaryCaret

import kotlinx.coroutines.Job

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.CursorMovedInputMethodEvent
import elnovia.windowManagement.extensions.getInsertionOffset

internal class DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x8x1(
    private val editorModel: EditorModel
) : (Event<CursorMovedInputMethodEvent>) -> Job {
    override fun invoke(cursorMovedEvent: Event<CursorMovedInputMethodEvent>): Job {
        return editorModel.mutate {
            // Without a composable range, the mutation ends with no changes.
            val range = composableTextRange ?: return@mutate
            // The event's insertion offset counts from the composition start, so adding
            // range.start gives a document offset; for example, 2 with start 10 gives 12.
            val movement =
                primaryCaret.position.move(cursorMovedEvent.getInsertionOffset() + range.start, false)
            // The carets are moved only when the position actually changes.
            if (primaryCaret.position != movement) {
                moveCarets(listOf(primaryCaret.move(movement)))
            }
        }
    }
}
