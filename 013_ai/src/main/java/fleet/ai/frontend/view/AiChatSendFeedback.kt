/*
 * Renders one line of text, placed at the end of the enclosing column: a themed link that opens a
 * feedback page, followed by explanatory text in the secondary text color.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

@Composable
fun ColumnScope.aiChatSendFeedback() {
  // The Box lets the text's align modifier place it at the vertical center and trailing edge of
  // the box.
  Box {
    UiText(buildThemedAnnotatedString {
      link(text = "Send feedback", style = TextStyleKeys.medium,
           color = theme[AiThemeKeys.aiIconText],
           annotation = LinkAnnotation.Url("https://feedback.example/fleet-ai/"))
      // The leading non-breaking space keeps the link and the next word on one line when the text
      // wraps.
      text(text = "\u00A0to help improve AI assistant",
           style = TextStyleKeys.medium,
           color = theme[ThemeKeys.textSecondary])
    },
           style = TextStyleKeys.default,
           modifier = Modifier.align(Alignment.CenterEnd).padding(start = 12.dp, end = 12.dp, bottom = 6.dp))
  }
}
