package fleet.ai.frontend.view

import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

internal object AiChatSendFeedbackAiChatSendFeedbackClosure1x1 : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    with(builder) {
      link(text = "Send feedback", style = TextStyleKeys.medium,
           color = theme[AiThemeKeys.aiIconText],
           annotation = LinkAnnotation.Url("https://feedback.example/fleet-ai/"))
      text(text = "\u00A0to help improve AI assistant",
           style = TextStyleKeys.medium,
           color = theme[ThemeKeys.textSecondary])
    }
  }
}
