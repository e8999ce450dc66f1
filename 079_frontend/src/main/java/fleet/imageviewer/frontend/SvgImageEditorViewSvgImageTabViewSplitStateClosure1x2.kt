/*
 * Builds the split state cell for an SVG file with durableState, keyed by the file entity and the
 * "svgPreviewSplit" name. The initializer returns the initialState argument unchanged.
 */
package fleet.imageviewer.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.ui.db.durableState
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitState

internal class SvgImageEditorViewSvgImageTabViewSplitStateClosure1x2(
  private val svgImage: SvgImageFileEntity,
) : @Composable (ElnoviaContext, SplitState) -> StateCell<SplitState> {
  @Composable override fun invoke(stateWithDurableInit: ElnoviaContext, initialState: SplitState): StateCell<SplitState> {
    return stateWithDurableInit.durableState<SplitState>(svgImage, "svgPreviewSplit") { initialState }
  }
}
