/*
 * Draws a project node's name as a tree-row label in the theme's default list text colour, keeping
 * the default pointer on hover.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon

import fleet.common.ai.AiProjectNode
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

internal class AiChatMessageProjectStructureProjectFileTreeClosure2x1x1(private val projectNode: AiProjectNode) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(p1: RowScope) = with(p1) {
    // trim removes slashes only at the ends, so "/src/main/" shows as "src/main".
    UiText(projectNode.name.trim('/'), color = theme[ThemeKeys.listItemTextDefault], modifier = Modifier.pointerHoverIcon(PointerIcon.Default))
  }
}
