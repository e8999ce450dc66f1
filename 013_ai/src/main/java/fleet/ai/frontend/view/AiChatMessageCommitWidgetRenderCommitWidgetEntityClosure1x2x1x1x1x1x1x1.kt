/*
 * Draws one commit graph node as a regular, non-merge commit, colored with the theme's secondary
 * text color, from a composable that is invoked with an ElnoviaContext.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.git.frontend.CommitNodeOrder
import fleet.git.frontend.CommitNodePresentation
import fleet.git.frontend.graphNode
import elnovia.ElnoviaContext

internal object AiChatMessageCommitWidgetRenderCommitWidgetEntityClosure1x2x1x1x1x1x1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      graphNode(
        CommitNodePresentation(
          CommitNodeOrder.Regular,
          merge = false,
        ),
        nodeColor = theme[ThemeKeys.textSecondary],
      )
    }
  }
}
