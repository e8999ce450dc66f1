/*
 * Renders a row footer for a console output entry: the elapsed time in dimmed italic text when one
 * is known, then a "rerun" link that hands its click to the supplied handler.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link

internal class DebugConsoleViewOutputFooterClosure1x1x1x1x1(
  private val elapsedTimeMs: Long?,
  private val onEvaluateClick: (HandlerScope) -> Unit,
) : (RowScope) -> Unit {
  override fun invoke(p1: RowScope) = with(p1) {
    // When elapsedTimeMs is null, the time and both spacers around it are skipped, so the row
    // shows only the link and its trailing spacer.
    elapsedTimeMs?.also {
      Spacer(Modifier.width(4.dp))
      UiText(
        it.toDuration(DurationUnit.MILLISECONDS).asString(),
        theme[ThemeKeys.textDimmed],
        TextStyleKeys.defaultItalic)
      Spacer(Modifier.width(8.dp))
    }
    // The link passes its HandlerScope straight to onEvaluateClick.
    Link("rerun", onClick = onEvaluateClick)
    Spacer(Modifier.width(8.dp))
  }
}
