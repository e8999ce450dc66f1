package fleet.git.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.compose.foundation.focusData
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Content of the commit tab: the deltas of the revision, with the blameable editor of the shown
 * change offered to focus-based actions once it is known.
 */
internal class GitCommitTabViewGitCommitViewClosure1x1(
  private val blameableEditorCell: StateCell<GitBlameableEditor?>,
  private val changes: GitRevisionChanges,
  private val commitTab: GitRevisionDiffTabEntity,
  private val pluginScope: PluginScope,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    val context = box as ElnoviaContext
    val currentShownCommit = context.read(blameableEditorCell)
    val focusModifier = if (currentShownCommit != null) Modifier.focusData(GitCommitTabViewGitCommitViewClosure1x1x1x1(currentShownCommit)) else Modifier
    context.Box(
      Modifier.fillMaxSize().then(focusModifier),
      content = GitCommitTabViewGitCommitViewClosure1x1x2(changes, commitTab, pluginScope, blameableEditorCell),
    )
  }
}
