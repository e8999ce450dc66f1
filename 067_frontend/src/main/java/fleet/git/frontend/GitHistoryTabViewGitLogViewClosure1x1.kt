package fleet.git.frontend

import fleet.compose.foundation.FocusDataContext

// Publishes every selected commit as focus data under the refs key.
internal class GitHistoryTabViewGitLogViewClosure1x1(
    private val selectedCommits: List<GitCommitEntity>,
) : (FocusDataContext) -> Unit {
    /**
     * An empty selection puts nothing; each commit is put under the same key, one call per commit.
     */
    override fun invoke(focusData: FocusDataContext) {
        for (it in selectedCommits) {
            focusData.put(GitDataKeys.refs, it)
        }
    }
}
