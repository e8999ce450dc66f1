/*
 * Puts every selected commit into the focus data under the commits key, one put per commit.
 */
package fleet.git.frontend

import fleet.compose.foundation.FocusDataContext

internal class GitHistoryTabViewGitLogViewClosure1x1(val selectedCommits: List<GitCommitEntity>) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    selectedCommits.forEach {
      focusData.put(GitDataKeys.commits, it)
    }
  }
}
