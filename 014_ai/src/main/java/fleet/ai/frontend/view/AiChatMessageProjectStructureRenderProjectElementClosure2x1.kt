/*
 * Draws one project-tree row inside a RowScope: a file icon picked from the node's name, a 2 dp
 * gap, then the name as text. The text takes the cell's colors, at full opacity when the node has
 * content and half opacity otherwise.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import fleet.common.ai.AiProjectNode
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.graphics.applyAlpha
import fleet.frontend.fsd.fileIcon

internal class AiChatMessageProjectStructureRenderProjectElementClosure2x1(
  private val node: AiProjectNode,
  private val colors: ItemCellColors,
  private val hasContent: Boolean,
) : (RowScope) -> Unit {
  override fun invoke(p1: RowScope) {
    with(p1) {
      // The icon is chosen from the node name alone; the second argument is passed as null.
      val iconPath = fileIcon(node.name, null)
      Icon(iconPath)
      Spacer(Modifier.size(2.dp))

      // Forces the default pointer over the label, whatever cursor surrounding modifiers set.
      val modifier = Modifier.pointerHoverIcon(PointerIcon.Default)

      // For example, a node with hasContent false gets colors.text at alpha 0.5, drawing it dimmed
      // beside full-opacity siblings.
      UiText(
        text = node.name,
        color = colors.text.applyAlpha(if (hasContent) 1.0f else 0.5f),
        modifier = modifier,
      )
    }
  }
}
