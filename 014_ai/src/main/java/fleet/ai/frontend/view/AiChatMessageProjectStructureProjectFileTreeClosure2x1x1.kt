/*
 * Renders a project node's name as row text, using the theme's default list-item text colour and a
 * default pointer icon.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon

import fleet.common.ai.AiProjectNode
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys

internal class AiChatMessageProjectStructureProjectFileTreeClosure2x1x1(
  private val projectNode: AiProjectNode,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      // Slashes are trimmed from both ends, so "src/" is shown as "src".
      UiText(
        text = projectNode.name.trim('/'),
        color = getTheme()[ThemeKeys.listItemTextDefault],
        modifier = Modifier.pointerHoverIcon(PointerIcon.Default)
      )
    }
  }
}
