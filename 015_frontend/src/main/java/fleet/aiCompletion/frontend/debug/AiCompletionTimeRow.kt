/*
 * Shows how long the completion took, as "Time:" followed by the response duration.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class AiCompletionTimeRow(private val metadata: AiCompletionExecutionMetadata) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      UiText("Time:")
      Spacer(Modifier.width(8.dp))
      // Requires a non-null response, since !! throws otherwise. The milliseconds become a
      // Duration whose toString gives, for example, 1500 as "1.5s" and 90000 as "1m 30s".
      UiText(metadata.response!!.duration.millis.toDuration(DurationUnit.MILLISECONDS).toString())
    }
  }
}
