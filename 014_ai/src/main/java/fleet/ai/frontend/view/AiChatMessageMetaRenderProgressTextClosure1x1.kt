/*
 * Draws a progress icon inside a box, tinted with the theme's secondary text color and rotated by
 * the supplied rotation state.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State

import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys

internal object AiChatMessageMetaRenderProgressTextClosure1x1 : (BoxScope, State<Float>) -> Unit {
  override fun invoke(spinner: BoxScope, rotation: State<Float>) {
    with(spinner) {
      val progress = IconKeys.progress
      // Only the "icon" style entry is set here.
      val style = mapOf("icon" to theme[ThemeKeys.textSecondary])
      Icon(
        key = progress, style = style, rotation = rotation
      )
    }
  }
}
