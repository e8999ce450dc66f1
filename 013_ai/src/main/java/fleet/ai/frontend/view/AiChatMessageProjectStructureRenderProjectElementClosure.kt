package fleet.ai.frontend.view

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

/**
 * Selected and hovered rows get the same colors, so hovering looks like selection.
 */
internal object AiChatMessageProjectStructureRenderProjectElementClosure : (ElnoviaContext, ItemOpts) -> ItemCellColors {
  override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors =
    context.itemCellColors(
      FixedColors(opts.isSelected || opts.isHovered),
    )
}
