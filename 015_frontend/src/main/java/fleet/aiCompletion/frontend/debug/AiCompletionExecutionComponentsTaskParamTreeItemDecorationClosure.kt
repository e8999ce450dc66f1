package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import fleet.compose.theme.components.ItemOpts

/**
 * Cell colours of a task parameter row, straight from itemCellColors for the given item options.
 */
internal object AiCompletionExecutionComponentsTaskParamTreeItemDecorationClosure : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(
    context: ElnoviaContext,
    opts: ItemOpts,
  ): ItemCellColors =
    context.itemCellColors(opts)
}
