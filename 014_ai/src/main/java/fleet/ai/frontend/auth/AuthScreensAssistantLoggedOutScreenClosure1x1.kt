/*
 * Builds the assistant heading as styled text: "Introducing" in the header style, then the
 * assistant's name in the same style tinted with the theme's AI icon text color, then an inline
 * icon slot.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.text.appendInlineContent

import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.model.Theme

internal class AuthScreensAssistantLoggedOutScreenClosure1x1(
  private val theme: Theme,
  private val aiIconTag: String,
) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    builder.text(text = "Introducing", styleKey = TextStyleKeys.header2SemiBold)
    builder.text(text = " JetBrains AI Assistant",
                 styleKey = TextStyleKeys.header2SemiBold,
                 color = theme[AiThemeKeys.aiIconText])
    // The tag is looked up in the inline content map supplied when this text is rendered.
    builder.builder.appendInlineContent(aiIconTag)
  }
}
