package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

/**
 * Adapts the plaque renderer to the deltas view's three-argument callback.
 */
internal object GitCommitTabViewGitCommitViewClosure1x1x2x1 : @Composable (ElnoviaContext, GitCommitDelta, Color) -> Unit {
  /**
   * Renders the plaque of a commit delta in the deltas view.
   */
  @Composable override fun invoke(deltasView: ElnoviaContext, delta: GitCommitDelta, fillColor: Color) {
    deltasView.plaque(delta, fillColor)
  }
}
