/*
 * Puts the given blameable editor into focus data under GitDataKeys.blameableEditor each time this
 * callback runs.
 */
package fleet.git.frontend

import fleet.compose.foundation.FocusDataContext

internal class GitCommitTabViewGitCommitViewClosure1x1x1x1(private val currentShownCommit: GitBlameableEditor) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(GitDataKeys.blameableEditor, currentShownCommit)
  }
}
