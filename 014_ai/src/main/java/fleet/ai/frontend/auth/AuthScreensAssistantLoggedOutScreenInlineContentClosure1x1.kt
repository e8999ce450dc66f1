/*
 * Draws the AI assistant icon used as inline content within text. Its "icon" palette entry is
 * recolored with the theme's AI icon background, and it is padded 4 dp from the preceding text and
 * 1 dp at the bottom. The string argument is ignored.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.model.Theme

internal class AuthScreensAssistantLoggedOutScreenInlineContentClosure1x1(private val theme: Theme) : @Composable (ElnoviaContext, String) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, it: String) {
    context.Icon(IconKeys.Ai.assistant,
                 palette = mapOf("icon" to theme.get(AiThemeKeys.aiIconBackground)),
                 modifier = Modifier.padding(start = 4.dp, bottom = 1.dp))
  }
}
