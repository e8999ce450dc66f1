/*
 * Builds the welcome heading as an annotated string. It appends plain header text, then the
 * product name in the same style but tinted with the theme's AI icon text color, then an inline
 * icon placeholder.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.text.appendInlineContent
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.model.Theme

internal class AuthScreensChooseLicenseClosure1x1(
  private val theme: Theme,
  private val aiIconTag: String,
) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(stringBuilder: ThemedAnnotatedStringBuilder) {
    stringBuilder.text("Welcome to", TextStyleKeys.header2SemiBold)
    // The leading space separates this run from the previous one, which has no trailing space.
    stringBuilder.text(" Acme AI", TextStyleKeys.header2SemiBold, color = theme[AiThemeKeys.aiIconText])
    // aiIconTag is the id that the displaying text's inline-content map must hold for the icon to
    // be drawn here.
    stringBuilder.builder.appendInlineContent(aiIconTag)
  }
}
