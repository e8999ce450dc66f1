/*
 * Composable closure that puts the layout actions floating toolbar into a box. It forwards the
 * file-status visibility, the mode and selected cells, and the expansion state unchanged.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class PreviewSplitPreviewSplitWithFileStatusClosure3x2(
  private val fileStatusVisible: Boolean,
  private val mode: StateCell<PreviewSplitMode>,
  private val selected: StateCell<Boolean>,
  private val expansion: MutableState<Boolean>
) : @Composable (BoxScope) -> Unit {

  @Composable
  override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).LayoutActionsFloatingToolbarContainer(fileStatusVisible, mode, selected, expansion)
  }
}
