/*
 * Shows an execution's duration in a row: a "Time:" label, an 8 dp gap, then the millisecond count
 * formatted as a Kotlin Duration.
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

internal class TimeRow(private val metadata: AiCompletionExecutionMetadata) : @Composable (RowScope) -> Unit {
  @Composable override operator fun invoke(row: RowScope) {
    row.run {
      UiText("Time:")
      Spacer(Modifier.width(8.dp))
      // The millis are converted to a Duration before formatting, so 1500 ms shows as "1.5s" and
      // not as a raw number.
      UiText(metadata.context.duration.millis.toDuration(DurationUnit.MILLISECONDS).toString())
    }
  }
}
