package fleet.git.frontend

/**
 * Authors are collected only for repositories that belong to a workspace root.
 */
internal object GitWatcherWatchAuthorsClosure2 : (RepositoryEntity) -> Boolean {
  override fun invoke(repository: RepositoryEntity): Boolean {
    return repository.belongsToAWorkspaceRoot
  }
}
