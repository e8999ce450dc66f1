package fleet.git.frontend

import fleet.common.topology.Host

internal object GitConfigWatchRepositoryConfigsClosure2 : (RepositoryEntity) -> Pair<RepositoryEntity, Host>? {
  override fun invoke(repository: RepositoryEntity): Pair<RepositoryEntity, Host>? {
    // Repositories whose worktree host is not found are dropped.
    val host = Host.lookup(repository.worktree.hostId)
    return host?.let { repository to it }
  }
}
