/*
 * Draws one choice row by passing the choice, the shared withIcons flag and the list's item
 * options to targetPresentationCell.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.protocol.code.presentation.TargetPresentation

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class MainChoiceRendererRenderListModelClosure1x2x1(val choice: TargetPresentation, val withIcons: Boolean) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(itemScope: ElnoviaContext, itemOpts: ListItemOpts) {
    itemScope.targetPresentationCell(choice, withIcons, itemOpts)
  }
}
