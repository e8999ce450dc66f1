/*
 * Maps a settings entity to a triple holding its commit settings, the current repositories and
 * each repository's in-progress operation.
 */
package fleet.git.frontend

internal object GitUiWorkersUpdateCommitMessageClosure2 : (ChangesViewSettingsEntity) -> Triple<CommitSettings, Set<RepositoryEntity>, List<InProgressOperation?>> {
  override fun invoke(settings: ChangesViewSettingsEntity): Triple<CommitSettings, Set<RepositoryEntity>, List<InProgressOperation?>> {
    val repositories = repositories()
    // A settings entity whose commit settings are null throws here.
    val commitSettings = settings.commitSettings!!
    // The list follows the set's iteration order, and it keeps nulls for repositories with no
    // operation.
    return Triple(commitSettings, repositories, repositories.map { it.inProgressOperation })
  }
}
