/*
 * Composable row content that lays out quick-action buttons in equal-width slots: open, clone from
 * Git through the supplied action, new file, and create-with-AI only when
 * aiProjectTemplateAvailable returns true.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.common.ai.aiProjectTemplateAvailable

import elnovia.ElnoviaContext
import elnovia.model.Action

internal class RecentWorkspaceQuickActionsRecentWorkspacesQuickActionsViewClosure1x1(
  private val cloneFromGit: Action,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    // Every item resolves its receiver the same way, using the row scope as an ElnoviaContext when
    // it is one and ElnoviaContext.Root otherwise.
    with(rowScope) {
      ((this as? ElnoviaContext) ?: ElnoviaContext.Root).OpenAction(Modifier.weight(1f))
      ((this as? ElnoviaContext) ?: ElnoviaContext.Root).CloneFromGitAction(action = cloneFromGit, modifier = Modifier.weight(1f))
      ((this as? ElnoviaContext) ?: ElnoviaContext.Root).NewFileAction(Modifier.weight(1f))
      // weight(1f) on each item splits the row evenly, giving three slots of a third each, or four
      // of a quarter when this branch adds the AI item.
      if (aiProjectTemplateAvailable()) {
        ((this as? ElnoviaContext) ?: ElnoviaContext.Root).CreateWithAiAction(Modifier.weight(1f))
      }
    }
  }
}
