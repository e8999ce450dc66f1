/*
 * Draws one commit as row content: a commit graph node, followed, when the commit has metadata, by
 * its subject and a line with its author and timestamp. That column is placed through a custom
 * Layout whose measure policy is built from the given content constraints.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.git.frontend.CommitNodeOrder
import fleet.git.frontend.CommitNodePresentation
import fleet.git.frontend.GitCommitEntity
import fleet.git.frontend.graphNode
import fleet.git.protocol.timestamp

import elnovia.ui.withModifier

internal class AiChatMessageCommitWidgetRenderCommitWidgetEntityClosure1x2x1x1x1x1x1(private val commit: GitCommitEntity, private val contentConstraints: Constraints) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    with(scope) {
      // Full height lets the node span the row beside the text column.
      withModifier(Modifier.padding(end = 8.dp).fillMaxHeight()) {
        graphNode(CommitNodePresentation(kind = CommitNodeOrder.Regular, merge = false),
                  nodeColor = theme[ThemeKeys.textSecondary])
      }
      // Without metadata, only the graph node is drawn.
      commit.meta?.let { meta ->
        Layout(content = {
          Column(modifier = Modifier.padding(vertical = 8.dp)) {
            // Trimming drops leading and trailing whitespace, so a subject of "  Fix build"
            // followed by a newline shows as "Fix build".
            UiText(meta.subject.trim(), paragraphStyle = ElnoviaParagraphStyle.multiline)
            Spacer(modifier = Modifier.height(2.dp))
            UiText("${meta.author.name}, ${meta.timestamp}", color = theme[ThemeKeys.textSecondary], paragraphStyle = ElnoviaParagraphStyle.multiline)
          }
        }, measurePolicy = remember(contentConstraints) {
          // The policy is remembered by contentConstraints, so it is rebuilt only when the
          // constraints change.
          AiChatMessageCommitWidgetSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
            AiChatMessageCommitWidgetRenderCommitWidgetEntityClosure1x2x1x1x1x1x1x3x1(contentConstraints)
          )
        })
      }
    }
  }
}
