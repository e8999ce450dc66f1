package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.git.common.SharedRepositoryEntity

/**
 * Creates the frontend repository entity for a shared repository, with its resolved HEAD; a shared
 * repository that already has one is left as it is.
 */
internal class GitWatcherCreateRepositoryEntityClosure2x1(
  private val shared: SharedRepositoryEntity,
  private val headRef: GitHead,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    with(changeScope) {
      if (RepositoryEntity.sharedAttr.entity(shared) == null) {
        RepositoryEntity(shared, headRef)
      }
    }
  }
}
