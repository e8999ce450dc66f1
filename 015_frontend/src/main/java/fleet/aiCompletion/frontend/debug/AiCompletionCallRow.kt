/*
 * Renders in a row what kind of call produced the completion: the LLM profile id, a "Mocked
 * completion" label, or the task id in a read-only editor. Instances serve as composable row
 * content and read the call from the metadata on each invocation.
 */
package fleet.aiCompletion.frontend.debug

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.aiCompletion.frontend.debug.AiCompletionExecutionMetadata.Call
import fleet.compose.theme.components.UiText
import elnovia.state
import elnovia.ui.components.editor.simpleEditorView

internal class AiCompletionCallRow(private val metadata: AiCompletionExecutionMetadata) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      when (val call = metadata.call) {
        is Call.LLM -> {
          UiText("LLM profile:")
          Spacer(Modifier.width(8.dp))
          UiText(call.profile.id)
        }
        is Call.Mocked -> {
          UiText("Mocked completion")
        }
        is Call.Task -> {
          // Only this branch builds a TaskIdEditorState, whose cast to Call.Task depends on it.
          // The row must also be an ElnoviaContext, or the casts below throw.
          UiText("Task ID:")
          Spacer(Modifier.width(8.dp))
          (row as ElnoviaContext).simpleEditorView((row as ElnoviaContext).state(TaskIdEditorState(metadata)))
        }
      }
    }
  }
}
