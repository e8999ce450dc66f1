/*
 * Builds a read-only editor that shows the task id. It is valid only when the call is Call.Task,
 * as in AiCompletionCallRow's Task branch; otherwise the cast throws.
 */
package fleet.aiCompletion.frontend.debug

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import fleet.aiCompletion.frontend.debug.AiCompletionExecutionMetadata.Call

internal class TaskIdEditorState(private val metadata: AiCompletionExecutionMetadata) : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState = simpleEditor(
    text = Text.fromString((metadata.call as Call.Task).taskId.id),
    editable = false
  )
}
