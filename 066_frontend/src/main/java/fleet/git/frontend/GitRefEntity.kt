package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import fleet.git.protocol.GitRef

/**
 * A ref of a repository shown in the UI: a commit or a branch. Deleting the repository deletes its refs.
 */
interface GitRefEntity : Entity {
  val repository: RepositoryEntity
    get() = this[repositoryAttr]

  /** The commit the ref points at, null when it is not known (e.g. a branch with no commit yet). */
  fun commit(): GitCommitEntity?

  fun presentable(): String

  fun asRef(): GitRef

  companion object : Mixin<GitRefEntity>(GitRefEntity::class) {
    val repositoryAttr = requiredRef<RepositoryEntity>("repository", RefFlags.CASCADE_DELETE_BY)
  }
}
