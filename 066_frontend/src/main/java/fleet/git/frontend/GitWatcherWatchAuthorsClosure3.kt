package fleet.git.frontend

import fleet.git.protocol.GitHostApi

/**
 * Pairs the repository with the git api of its host; repositories whose host has no git api are
 * dropped.
 */
internal object GitWatcherWatchAuthorsClosure3 : (RepositoryEntity) -> Pair<RepositoryEntity, GitHostApi>? {
  override fun invoke(repository: RepositoryEntity): Pair<RepositoryEntity, GitHostApi>? {
    val api = repository.hostApi() ?: return null
    return repository to api
  }
}
