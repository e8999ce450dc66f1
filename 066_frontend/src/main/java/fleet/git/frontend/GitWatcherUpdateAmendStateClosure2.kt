package fleet.git.frontend

/**
 * Pairs the repository with the commit settings of the changes view; dropped while the view has
 * no settings.
 */
internal object GitWatcherUpdateAmendStateClosure2 : (RepositoryEntity) -> Pair<RepositoryEntity, CommitSettings>? {
  override fun invoke(repository: RepositoryEntity): Pair<RepositoryEntity, CommitSettings>? {
    val commitSettings = ChangesViewSettingsEntity.singleOrNull()?.commitSettings ?: return null
    return repository to commitSettings
  }
}
