/*
 * Fills a row with an output footer. It shows the elapsed time, when known, as dimmed italic text
 * between 4 dp and 8 dp spacers. It then shows a "rerun" link that calls onEvaluateClick, followed
 * by an 8 dp spacer.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link

internal class DebugConsoleViewOutputFooterClosure1x1x1x1x1(private val elapsedTimeMs: Long?, private val onEvaluateClick: HandlerScope.() -> Unit) :
  @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      // A null time drops the text and both of its spacers, leaving only the link.
      if (elapsedTimeMs != null) {
        Spacer(modifier = Modifier.width(4.dp))
        // The milliseconds become a Duration before formatting, so 1500 becomes a 1.5 second
        // Duration.
        UiText(elapsedTimeMs.toDuration(DurationUnit.MILLISECONDS).asString(), getTheme()[ThemeKeys.textDimmed], TextStyleKeys.defaultItalic)
        Spacer(modifier = Modifier.width(8.dp))
      }
      ElnoviaContext.Root.Link(text = "rerun", onClick = onEvaluateClick)
      Spacer(modifier = Modifier.width(8.dp))
    }
  }
}
