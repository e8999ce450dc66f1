/*
 * Keeps a repository's stored HEAD and in-progress operation in step with its .git directory on
 * the given host. Invoking it starts a recursive watch of .git and keeps only rescans and changes
 * to HEAD, the branch refs or in-progress operation files. It debounces bursts, resolves HEAD and
 * parses the operation, then records both inside a change together with the previously stored
 * operation.
 */
package fleet.git.frontend

import fleet.api.FsEvent
import fleet.api.watchRecursively
import fleet.common.topology.Host
import fleet.kernel.change
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart

internal class GitHeadWatcherWatchRepositoryHeadsClosure3x1(
  private val repository: RepositoryEntity,
  private val host: Host,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val dotGitPath = repository.dotGitPath.path
    with(GitHeadWatcher.logger) { info { "Start watching HEAD for ${repository.worktree}" } }
    // the branches' refs lie below .git: a commit or a branch switch made outside changes them
    val branchRefsPath = repository.dotGitPath.resolveChild("refs").resolveChild("heads").path
    // Debouncing at 300 ms collapses a burst, such as a commit touching several refs, into one
    // resolve after the events go quiet.
    host.fs.watch.watchRecursively(dotGitPath)
      .onStart(GitHeadWatcherWatchRepositoryHeadsClosure3x1x2(dotGitPath))
      // Only react to changes of HEAD itself, of the branches' refs or of files describing an in-progress operation
      .filter { fsEvent ->
        fsEvent is FsEvent.Rescan || fsEvent.path == repository.headPath.path || fsEvent.path.startsWith(branchRefsPath) ||
        isInProgressOperationPath(repository.dotGitPath, fsEvent.path)
      }
      .debounce(300.milliseconds)
      .mapNotNull { _ ->
        resolveHead(repository.worktree)?.let { head ->
          Pair(head, parseInProgressOperation(host = host, repository = repository))
        } ?: run {
          // When HEAD resolves to null the event is dropped, so the stored state stays as it was.
          with(GitHeadWatcher.logger) { warn { "Skip updating HEAD for ${repository.worktree} because it was resolved to null" } }
          null
        }
      }.collect { (parsedHead, parsedInProgressOperation) ->
        with(GitHeadWatcher.logger) { info { "Update HEAD for ${repository.worktree} to $parsedHead" } }
        // Read before the change so the old operation can be compared and passed along.
        val inProgressOperation = repository.inProgressOperation
        // A null parse is not logged here but still reaches the change below.
        if (parsedInProgressOperation != null && inProgressOperation != parsedInProgressOperation) {
          with(GitHeadWatcher.logger) {
            info {
              "Update inprogress operation from $inProgressOperation to $parsedInProgressOperation"
            }
          }
        }
        change(GitHeadWatcherWatchRepositoryHeadsClosure3x1x5x3(repository, parsedHead, parsedInProgressOperation, inProgressOperation))
      }
  }
}
