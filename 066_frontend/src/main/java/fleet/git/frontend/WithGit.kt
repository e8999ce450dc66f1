/*
 * Runs a git block on the host that owns a repository's worktree. The repository overloads
 * delegate by worktree address. One variant turns an RpcResult failure into null plus an error
 * notification. Another loops until the block succeeds, keeping the repository entity in scope
 * while it waits for the host.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity

import fleet.api.FileAddress
import fleet.api.RpcResult
import fleet.common.topology.Host
import fleet.git.common.GitBinary
import fleet.git.common.withGit
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.util.logging.KLoggers

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.delay

private val logger = KLoggers.logger {}

suspend fun <T> withGit(
  repository: RepositoryEntity,
  actionName: String? = null,
  block: suspend (GitBinary) -> T,
): T? {
  return withGit(repository.worktree, actionName, block)
}

suspend fun <T> withGitOrNotification(
  repository: RepositoryEntity,
  actionName: String,
  block: suspend (GitBinary) -> T,
): T? {
  return withGitOrNotification(repository.worktree, actionName, block)
}

suspend fun <T> withGitOrNotification(
  location: FileAddress,
  actionName: String,
  block: suspend (GitBinary) -> T,
): T? {
  // Throws IllegalStateException if no host is registered for the worktree, whereas the retrying
  // path waits for one.
  val host = checkNotNull(Host.lookup(location.hostId))
  return when (val result = withGit(host, block)) {
    is RpcResult.Success -> result.value
    is RpcResult.Failure -> {
      when (val error = result.error) {
        // A failure without an error yields null silently, with no notification.
        null -> Unit
        else -> change {
          createGitErrorNotification("Failed to $actionName", error)
        }
      }
      null
    }
  }
}

suspend fun <T> withGitRetrying(
  repository: RepositoryEntity,
  actionName: String? = null,
  block: suspend (GitBinary) -> T,
): T {
  return withEntities(repository) {
    // Suspends until the worktree's host becomes resolvable.
    val host = waitForNotNull { Host.lookup(repository.worktree.hostId) }
    withGitRetrying(host, actionName, block)
  }
}

// Retries every 5 seconds until the git call succeeds.
private suspend fun <T> withGitRetrying(
  host: Host,
  actionName: String?,
  block: suspend (GitBinary) -> T,
): T {
  var retries = 0
  while (true) {
    when (val result = withGit(host, block)) {
      is RpcResult.Success -> return result.value
      is RpcResult.Failure -> {
        retries++
        val error = result.error
        logger.error { "Got exception while $actionName for the #$retries time: $error" }
        // Every failed attempt is logged, but only failures carrying an error notify, so repeated
        // failures can raise one notification per attempt.
        if (error != null) {
          change {
            createGitErrorNotification("Failed to $actionName", error)
          }
        }
      }
    }
    // There is no retry limit, so the loop exits only on success.
    delay(5.seconds)
  }
}
