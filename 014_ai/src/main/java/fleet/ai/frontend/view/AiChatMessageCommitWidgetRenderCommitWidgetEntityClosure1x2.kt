/*
 * Draws a chat commit widget as a composable function object that holds the commit list and widget
 * entity and is invoked with a view context. It lays out one row per commit and then at most one
 * error or warning message from the entity's meta. The narrowed width constraints are passed into
 * each row's content object.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.ChatCommitWidgetEntity
import fleet.compose.theme.density
import fleet.git.frontend.GitCommitEntity
import elnovia.ElnoviaContext
import elnovia.scope

class AiChatMessageCommitWidgetRenderCommitWidgetEntityClosure1x2(private val commits: List<GitCommitEntity>, private val commitWidgetEntity: ChatCommitWidgetEntity): @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withModifier: ElnoviaContext) {
        // The view context stays the implicit receiver so the constraints, rows and messages below
        // are drawn in it.
        with(withModifier) {
        BoxWithConstraints(propagateMinConstraints = true) {
            // Restrict content width to sensible size.
            val contentConstraints = with(density) {
                // Both bounds lose 20 dp converted to pixels and are floored at zero, so a parent
                // narrower than 20 dp yields zero, not a negative width; at density 2, a maxWidth
                // of 300 px becomes 260 px.
                constraints.copy(minWidth = (constraints.minWidth - 20.dp.roundToPx()).coerceAtLeast(0), maxWidth = (constraints.maxWidth - 20.dp.roundToPx()).coerceAtLeast(0))
            }
            Column {
                commits.forEach { commit ->
                    scope(commit.id) {
                        Row(Modifier.height(IntrinsicSize.Max), content = AiChatMessageCommitWidgetRenderCommitWidgetEntityClosure1x2x1x1x1x1x1(commit, contentConstraints))
                    }
                }
                val meta = commitWidgetEntity.meta
                // An error takes precedence and a warning shows only when the meta is not an
                // error; any other meta adds nothing. The flag tells the renderer whether commit
                // rows were drawn above it.
                if (meta is ChatMessageMeta.Error) {
                    renderError(meta, commits.isNotEmpty())
                } else {
                    if (meta is ChatMessageMeta.Warning) {
                        renderWarning(meta, commits.isNotEmpty())
                    }
                }
            }
        }
        }
    }
}
