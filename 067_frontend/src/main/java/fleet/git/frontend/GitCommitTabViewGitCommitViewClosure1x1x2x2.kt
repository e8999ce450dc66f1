package fleet.git.frontend

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.takeIfExists

import fleet.compose.theme.getTheme
import fleet.compose.theme.launchOnce
import fleet.diff.frontend.PatchEntry
import fleet.diff.frontend.maybeEditorForDiff
import fleet.diff.frontend.path
import fleet.diff.frontend.patchEntry
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo

internal class GitCommitTabViewGitCommitViewClosure1x1x2x2(
  private val changes: GitRevisionChanges,
  private val pluginScope: PluginScope,
  private val commitTab: GitRevisionDiffTabEntity,
  private val blameableEditorCell: StateCell<GitBlameableEditor?>,
) : @Composable (ElnoviaContext, GitCommitDelta, Entity) -> PatchEntry? {
  @Composable override fun invoke(deltasView: ElnoviaContext, delta: GitCommitDelta, entity: Entity): PatchEntry? {
    val path = delta.path
    // Each path's contents are looked up separately. A missing entry means it is not loaded yet.
    val (leftEditor, rightEditor, diff) = changes.contents[path] ?: run {
      // No contents for this path yet: nothing is shown until the saga has run
      pluginScope.saga(commitTab, commitTab.repository, body = GitCommitTabViewGitCommitViewClosure1x1x2x2x1(pluginScope, commitTab, delta))
      // The saga is started and the entry renders nothing until its contents appear in the
      // changes.
      return null
    }
    // Blame needs a revision, so editors without one get no blameable editor.
    if (leftEditor?.revision != null) {
      // Runs once per view, so repeated recompositions don't start a new lookup or creation.
      deltasView.launchOnce(GitCommitTabViewGitCommitViewClosure1x1x2x2x2(commitTab, leftEditor, blameableEditorCell))
    }

    // Memoized so the diff editor is not rebuilt on every recomposition. A null diff editor passes
    // through to maybeEditorForDiff, as does one that is gone (the contents keep the editors they were
    // loaded with; the close of the window removes them before the tab).
    val left = with(deltasView) { maybeEditorForDiff(pluginScope, leftEditor?.diffEditor?.takeIfExists(), getTheme()) }
    val right = with(deltasView) { maybeEditorForDiff(pluginScope, rightEditor?.diffEditor?.takeIfExists(), getTheme()) }

    return patchEntry(
      left = left,
      right = right,
      diff = diff,
    )
  }
}
