/*
 * Writes a repository's freshly read head and in-progress operation within one database change,
 * building the head entity with createHeadEntity.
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
    with(change) {
      repository[RepositoryEntity.headAttr] = createHeadEntity(change, repository, head)
      repository[RepositoryEntity.inProgressOperationAttr] = inProgressOperation
      // Only a change of operation resets the single settings entity's commit settings via
      // copy(false), and the !! requires those settings to be present.
      if (currentInProgressOperation != inProgressOperation) {
        val settings = ChangesViewSettingsEntity.single()
        settings[ChangesViewSettingsEntity.commitSettingsAttr] = settings.commitSettings!!.copy(false)
      }
    }
  }
}
