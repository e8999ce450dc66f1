package fleet.git.frontend

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

/**
 * Adapts the plaque renderer to the deltas view's three-argument callback.
 */
internal object GitCommitTabViewGitCommitViewClosure1x1x2x1 : (ElnoviaContext, GitCommitDelta, Color) -> Unit {
  /**
   * Renders the plaque of a commit delta in the deltas view.
   */
  override fun invoke(deltasView: ElnoviaContext, delta: GitCommitDelta, fillColor: Color) {
    deltasView.plaque(delta, fillColor)
  }
}
