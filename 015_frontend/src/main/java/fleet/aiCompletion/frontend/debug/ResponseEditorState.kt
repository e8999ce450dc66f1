/*
 * Builds a read-only editor that holds the response result text. The response must be non-null
 * when this is invoked, or !! throws.
 */
package fleet.aiCompletion.frontend.debug

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal class ResponseEditorState(private val metadata: AiCompletionExecutionMetadata) : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState = simpleEditor(
    text = Text.fromString(metadata.response!!.result),
    editable = false
  )
}
