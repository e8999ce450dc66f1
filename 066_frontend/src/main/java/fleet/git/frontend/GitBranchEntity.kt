package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.git.protocol.GitRef
import kotlinx.serialization.builtins.serializer

/**
 * A branch of a repository by its full refname, with the commit it points at and the remote branch
 * it tracks, if any.
 */
data class GitBranchEntity(override val eid: EID) : GitRefEntity {
  companion object : EntityType<GitBranchEntity>(GitBranchEntity::class, ::GitBranchEntity, GitRefEntity) {
    val refnameAttr = requiredValue("refname", String.serializer(), Indexing.INDEXED)
    val localAttr = requiredValue("local", Boolean.serializer())
    val commitAttr = optionalRef<GitCommitEntity>("commit")
    val remoteAttr = optionalValue("remote", GitRemoteBranch.serializer())
  }

  val refname: String by refnameAttr
  val local: Boolean by localAttr
  val remote: GitRemoteBranch? by remoteAttr
  private val commitEntity: GitCommitEntity? by commitAttr

  override fun commit(): GitCommitEntity? = commitEntity
  override fun presentable(): String = presentableBranchName(refname)
  override fun asRef(): GitRef = GitRef.Symbolic(refname, commitEntity?.asRef())
}
