package fleet.aiCompletion.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Header of the response section: the "Response" label, then the time the response took. Drawn
 * only for an execution that has a response, as the time row reads it.
 */
internal class ResponseHeaderRow(private val metadata: AiCompletionExecutionMetadata) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    ResponseLabel(row)
    row.Spacer(Modifier.width(8.dp))
    AiCompletionTimeRow(metadata)(row)
  }
}
