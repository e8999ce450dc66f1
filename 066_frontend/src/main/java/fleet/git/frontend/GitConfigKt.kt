package fleet.git.frontend

import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.rpc.client.durable

/**
 * Watches the git config file of every repository whose host is known and keeps the repository
 * entity's remotes up to date.
 */
internal suspend fun watchRepositoryConfigs() {
  each(RepositoryEntity)
    .mapNotNull(GitConfigWatchRepositoryConfigsClosure2)
    .launchOnEach { (repository, host) ->
      durable(GitConfigWatchRepositoryConfigsClosure3x1(repository, host))
    }
}
