/*
 * Renders a progress message as multiline markdown text, muted to the theme's secondary text
 * color.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

import elnovia.ElnoviaContext

/**
 * The message is fixed at construction, so each invocation renders the same text in whatever
 * context it receives.
 */
internal class AiChatMessageMetaRenderProgressTextClosure1x2(
  private val progressMessage: String
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      // Primary text is rendered in the secondary color for progress messages
      val string = markdownToAnnotatedString(
        progressMessage,
        theme.patch(ThemeKeys.textPrimary to theme[ThemeKeys.textSecondary])
      )
      // The base color is also the secondary color, so the unstyled text matches the markdown runs
      // that used the patched primary color.
      UiText(
        string,
        theme[ThemeKeys.textSecondary],
        TextStyleKeys.defaultMultiline,
        ElnoviaParagraphStyle.multiline
      )
    }
  }
}
