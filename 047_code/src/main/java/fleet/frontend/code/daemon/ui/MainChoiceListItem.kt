/*
 * Draws one choice of a list as a targetPresentationCell, passing along the hasIcons flag, which
 * is computed for the whole list rather than for this choice.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.protocol.code.presentation.TargetPresentation

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class MainChoiceListItem(
  private val choice: TargetPresentation,
  private val hasIcons: Boolean,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(renderer: ElnoviaContext, opts: ListItemOpts) {
    renderer.targetPresentationCell(choice, hasIcons, opts)
  }
}
