package fleet.ai.frontend.view

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

// Tree item colors: highlighted while the item is selected or hovered.
internal object AiChatMessageProjectStructureRenderProjectElementClosure : (ElnoviaContext, ItemOpts) -> ItemCellColors {
  /**
   * Selected and hovered items get the same highlighted colors.
   */
  override fun invoke(p1: ElnoviaContext, it: ItemOpts): ItemCellColors = p1.itemCellColors(
    FixedColors(
      isHighlighted = it.isSelected || it.isHovered,
    )
  )
}
