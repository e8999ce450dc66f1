/*
 * Draws the status part of a completion-execution overview row: a fixed "Status:" label, an 8 dp
 * gap, then a label and an indicator picked by the metadata's state. It is a composable lambda
 * over RowScope, so each element is placed in the caller's row in call order.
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

internal class AiCompletionExecutionPanelOverviewTabClosure1x1x2(
  private val metadata: AiCompletionExecutionMetadata
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    row.UiText("Status:")
    row.Spacer(Modifier.width(8.dp))
    // Every branch has the same shape (text, a 4 dp gap, an indicator), so only the wording and
    // the indicator change between states.
    when (metadata.state) {
      // In progress is the only state shown with a spinner instead of a static icon.
      AiCompletionExecutionMetadata.State.IN_PROGRESS -> {
        row.UiText("In Progress")
        row.Spacer(Modifier.width(4.dp))
        row.Spinner()
      }

      AiCompletionExecutionMetadata.State.COMPLETED -> {
        row.UiText("Completed")
        row.Spacer(Modifier.width(4.dp))
        row.Icon(IconKeys.checkmark)
      }

      AiCompletionExecutionMetadata.State.FAILED -> {
        row.UiText("Failed")
        row.Spacer(Modifier.width(4.dp))
        row.Icon(IconKeys.errorOutlineWhite)
      }

      AiCompletionExecutionMetadata.State.CANCELLED -> {
        row.UiText("Cancelled")
        row.Spacer(Modifier.width(4.dp))
        row.Icon(IconKeys.close)
      }
    }
  }
}
