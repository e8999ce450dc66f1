/*
 * Draws the spinning progress icon for a progress line. The icon is tinted with the theme's
 * secondary text color and rotated by the supplied angle state.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State

import fleet.compose.theme.components.Icon
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys

internal object AiChatMessageMetaRenderProgressTextClosure1x1 : @Composable (BoxScope, State<Float>) -> Unit {
  @Composable override fun invoke(spinner: BoxScope, angle: State<Float>) {
    with(spinner) {
      // The "icon" palette entry uses textSecondary, the same key the progress message text uses,
      // so icon and text share a color.
      Icon(
        iconKey = IconKeys.progress,
        palette = mapOf("icon" to getTheme().get(ThemeKeys.textSecondary)),
        rotation = angle,
      )
    }
  }
}
