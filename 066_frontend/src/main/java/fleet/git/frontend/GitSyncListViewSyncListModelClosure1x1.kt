/*
 * Builds a commit graph query for a sync list from its branch and optional counterpart branch,
 * then loads every commit it selects. If both have commits, the query is a diff with the
 * counterpart commit first. If only the branch has a commit, the query excludes remote commits.
 * Otherwise nothing is loaded.
 */
package fleet.git.frontend

import fleet.git.protocol.GitRef
import fleet.git.protocol.VcsGraphQuery
import kotlinx.coroutines.CoroutineScope

internal class GitSyncListViewSyncListModelClosure1x1(
  private val list: GitCommitListEntity,
  private val counterPart: GitCommitListEntity?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val branch = list.branch
    val counter = counterPart?.branch
    val query = when {
      branch.commit() != null && counter != null && counter.commit() != null -> {
        VcsGraphQuery(
          ref = GitRef.Diff(
            counter.commit()!!.presentable(),
            branch.commit()!!.presentable()
          )
        )
      }
      branch.commit() != null -> {
        // Commits of the branch that are not on any remote
        VcsGraphQuery(ref = branch.asRef(),
                      excluded = listOf("--not", "--remotes"))
      }
      else -> null
    } ?: return
    // Long.MAX_VALUE removes any count cap.
    loadCommits(gitCommitList = list,
                count = Long.MAX_VALUE,
                queryBuilder = { query })
  }
}
