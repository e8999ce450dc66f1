/*
 * Starts watching the repository's config file, with an onStart action built from the same path.
 * On each watch event it reads the remotes through withGit and writes them into the entity's
 * remotesAttr.
 */
package fleet.git.frontend

import fleet.api.watch
import fleet.common.topology.Host
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.onStart

// Watches the repository's git config file and refreshes the stored remotes on every change.
internal class GitConfigWatchRepositoryConfigsClosure3x1(
  private val repository: RepositoryEntity,
  private val host: Host,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val configFile = repository.configPath.path
    GitConfig.logger.info { "Start watching config for ${repository.worktree}" }
    host.fs.watch.watch(configFile)
      .onStart(GitConfigWatchRepositoryConfigsClosure3x1x2(configFile))
      .collect {
        // A null result from withGit skips this event, so the previously stored remotes stay in
        // place until a later event succeeds.
        val remotes = repository.withGit("update remotes") { git ->
          git.listRemotes(repository.worktree)
        } ?: return@collect
        GitConfig.logger.debug { "Set repository ${repository.worktree} remotes to $remotes" }
        // The attribute write runs inside a change block, which is how the kernel applies updates
        // to an entity.
        change {
          repository[RepositoryEntity.remotesAttr] = remotes
        }
      }

  }
}
