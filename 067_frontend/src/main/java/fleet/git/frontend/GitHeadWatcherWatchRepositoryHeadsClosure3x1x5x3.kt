/*
 * Applies a newly observed head to a repository entity inside a database change: it rebuilds the
 * head entity and stores the in-progress operation. Commit settings are reset only when that
 * operation changed.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class GitHeadWatcherWatchRepositoryHeadsClosure3x1x5x3(
  private val repository: RepositoryEntity,
  private val head: GitHead,
  private val inProgressOperation: InProgressOperation?,
  private val currentInProgressOperation: InProgressOperation?,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    repository.head = createHeadEntity(change, repository, head)
    repository.inProgressOperation = inProgressOperation
    // An unchanged operation leaves the user's commit settings untouched; otherwise the first
    // field of the copy becomes false.
    if (currentInProgressOperation != inProgressOperation) {
      val changesViewSettings = ChangesViewSettingsEntity.single()
      val commitSettings = changesViewSettings.commitSettings!!
      change[changesViewSettings, ChangesViewSettingsEntity.commitSettingsAttr] =
        commitSettings.copy(false)
    }
  }
}
