/*
 * Shows a progress message as multiline text in the theme's secondary text color, inside the given
 * ElnoviaContext.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.ElnoviaContext

/**
 * The message is fixed when the instance is built, so showing different text requires a new
 * instance.
 */
internal class AiChatMessageMetaRenderProgressTextClosure1x2(
  private val progressMessage: String,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(selectionContainer: ElnoviaContext) {
    with(selectionContainer) {
      UiText(
        progressMessage,
        getTheme().get(ThemeKeys.textSecondary),
        paragraphStyle = ElnoviaParagraphStyle.multiline,
      )
    }
  }
}
