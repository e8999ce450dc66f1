/*
 * Supplies the initial split state, a fresh SplitState.Ratio(0.5f) on each call.
 */
package fleet.imageviewer.frontend

import elnovia.ui.components.split.SplitState

internal object SvgImageEditorViewSvgImageTabViewSplitStateClosure1x1 : () -> SplitState {
  override fun invoke(): SplitState {
    return SplitState.Ratio(0.5f)
  }
}
