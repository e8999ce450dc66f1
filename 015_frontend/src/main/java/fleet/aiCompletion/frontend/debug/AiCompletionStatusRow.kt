/*
 * Shows the execution state as a "Status:" label, then the state's name and an indicator. A
 * spinner marks work in progress, and a checkmark, error or close icon marks completed, failed or
 * cancelled. The label is followed by 8dp of space, and each name by 4dp before its indicator.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys

internal class AiCompletionStatusRow(private val metadata: AiCompletionExecutionMetadata) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      UiText("Status:")
      Spacer(Modifier.width(8.dp))
      // Each branch pairs a name with an indicator. Only IN_PROGRESS uses a Spinner rather than an
      // icon.
      when (metadata.state) {
        AiCompletionExecutionMetadata.State.IN_PROGRESS -> {
          UiText("In Progress")
          Spacer(Modifier.width(4.dp))
          Spinner()
        }
        AiCompletionExecutionMetadata.State.COMPLETED -> {
          UiText("Completed")
          Spacer(Modifier.width(4.dp))
          Icon(IconKeys.checkmark)
        }
        AiCompletionExecutionMetadata.State.FAILED -> {
          UiText("Failed")
          Spacer(Modifier.width(4.dp))
          Icon(IconKeys.errorOutlineWhite)
        }
        AiCompletionExecutionMetadata.State.CANCELLED -> {
          UiText("Cancelled")
          Spacer(Modifier.width(4.dp))
          Icon(IconKeys.close)
        }
      }
    }
  }
}
