/*
 * Renders the combined pull-and-push action button for a branch with an upstream. Its tooltip
 * states how many commits will be pulled from and pushed to that upstream. The caller's button
 * style is reused with the end padding removed.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.ui.components.actionButton
import fleet.frontend.ui.triggers.GitActionId
import elnovia.ElnoviaContext

internal class GitSyncListViewSyncBranchWithUpstreamHeaderClosure1x2(
  private val incomingCount: Long,
  private val upstream: String,
  private val outgoingCount: Long,
  private val buttonStyle: ButtonStyle,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // trimIndent strips the shared leading whitespace, leaving two lines. With incoming 3,
      // outgoing 1 and upstream U, they read "Pull 3 commits from U" and "Push 1 commits to U",
      // with no pluralization.
      val tooltip = """
                   Pull $incomingCount commits from $upstream
                   Push $outgoingCount commits to $upstream
                   """.trimIndent()
      actionButton(
        GitActionId.GitPushNPull.id,
        "Pull & Push",
        tooltip,
        style = buttonStyle.copy(
          decorations = buttonStyle.decorations.copy(
            endPadding = 0.dp,
          ),
        ),
      )
    }
  }
}
