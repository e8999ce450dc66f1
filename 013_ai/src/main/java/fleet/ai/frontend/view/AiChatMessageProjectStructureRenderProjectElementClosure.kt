/*
 * Gives item cell colors for a project tree element: the context turns FixedColors into
 * ItemCellColors, with true passed whenever the item is selected or hovered.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

internal object AiChatMessageProjectStructureRenderProjectElementClosure : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors =
    context.itemCellColors(
      FixedColors(opts.isSelected || opts.isHovered),
    )
}
