/*
 * Draws one project tree row as a file icon chosen by node name, a 2 dp gap, then the name. The
 * text colour comes from the given colors, and hovering the name shows the default pointer.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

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
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      Icon(fileIcon(node.name, null))
      Spacer(Modifier.size(2.dp))
      // When hasContent is false, alpha is 0.5f, so a node without content is drawn at half the
      // opacity of one with content.
      UiText(
        text = node.name,
        color = applyAlpha(colors.text, if (hasContent) 1f else 0.5f),
        modifier = Modifier.pointerHoverIcon(PointerIcon.Default),
      )
    }
  }
}
