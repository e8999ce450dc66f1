/*
 * Fills a commit list from a ref: it first resets the list's presentation to empty, then loads one
 * page per signal on the channel. Each query pages forward from the list's current offset and
 * applies the text, path and author filters. If the ref has no commit, nothing is loaded.
 */
package fleet.git.frontend

import fleet.git.protocol.VcsGraphQuery
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow

internal class GitHistoryTabViewGitLogModelClosure2x1(
  private val ref: GitRefEntity,
  private val recv: ReceiveChannel<Unit>,
  private val list: GitCommitListEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val commit = ref.commit() ?: return
    change {
      set(list, GitCommitListEntity.presentationAttr, CommitGraphLinearPresentation.empty())
    }
    // onStart emits once so the first page loads without waiting for a signal.
    recv.receiveAsFlow().onStart { emit(Unit) }.collect {
      // A commit hint loads only that single commit, otherwise pages hold 100.
      val pageSize = if (list.commitHint != null) 1L else 100L
      loadCommits(list, pageSize) {
        // the repository's own folder is "." to git, which refuses an empty path
        val relativePath = list.pathFilter.fileAddress?.path?.relativeSegmentsTo(list.repository.worktree.path)?.joinToString("/")?.ifEmpty { "." }
        val offset = list.presentation.maxLogOffset
        VcsGraphQuery(
          offset = if (offset > 0) offset + 1 else offset,
          ref = list.commitHint ?: commit.asRef(),
          searchText = list.textFilter,
          paths = relativePath?.let { listOf(it) } ?: emptyList(),
          authors = list.authorFilter.vcsAuthor()?.let { listOf(it) } ?: emptyList()
        )
      }
    }
  }
}
