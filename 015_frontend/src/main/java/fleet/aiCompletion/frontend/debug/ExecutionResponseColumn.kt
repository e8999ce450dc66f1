/*
 * Shows the response of one completion execution as the body of a column. When the response is
 * null it shows nothing. Otherwise it shows a header row, a "Raw response:" label and a
 * line-numbered editor that fills the width.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText

import elnovia.scope
import elnovia.state
import elnovia.ui.withModifier

internal class ExecutionResponseColumn(private val metadata: AiCompletionExecutionMetadata) : @Composable (ColumnScope) -> Unit {
  @Composable override operator fun invoke(column: ColumnScope) {
    with(column) {
      // A null response skips the whole block, so the column gets no children at all, not even the
      // label.
      if (metadata.response != null) {
        Row(verticalAlignment = Alignment.CenterVertically, content = ResponseHeaderRow(metadata))
        UiText("Raw response:")

        withModifier(Modifier.padding(vertical = 8.dp).fillMaxWidth()) {
          // Keyed by execution id so the editor state is recreated for each execution
          scope(metadata.id) {
            // The editor state is built from the same metadata whose id keys the enclosing scope,
            // so its content matches the execution being shown.
            val state = state(ResponseEditorState(metadata))
            editorWithLineNumbersView(state)
          }
        }
      }
    }
  }
}
