/*
 * Declares the database entity for a git repository on the frontend side. Each instance links to
 * one shared repository entity and holds the git user, known authors, remotes, head reference and
 * any in-progress operation. Every property reads and writes through an attribute declared in the
 * companion.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getOptional

import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.VcsAuthor

import io.lacuna.bifurcan.Set

import kotlinx.serialization.builtins.ListSerializer

data class RepositoryEntity(override val eid: Int) : Entity {

  val shared: SharedRepositoryEntity by sharedAttr

  var gitUser: VcsAuthor? by gitUserAttr

  var authors: io.lacuna.bifurcan.Set<VcsAuthor> by authorsAttr

  val remotes: List<GitRemote> by remotesAttr

  // The head reference is stored as optional but is always set right after creation
  val head: GitRefEntity
    get() = getOptional(headAttr)!!

  val inProgressOperation: InProgressOperation? by inProgressOperationAttr

  companion object : EntityType<RepositoryEntity>(RepositoryEntity::class, ::RepositoryEntity) {
    /**
     * Because the reference is UNIQUE, a shared entity is referenced by at most one
     * RepositoryEntity, so lookups from shared to frontend entity give a single result.
     */
    val sharedAttr = requiredRef<SharedRepositoryEntity>("shared", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    val gitUserAttr = optionalValue("gitUser", VcsAuthor.serializer())

    /**
     * This attribute is transient and has no serializer, unlike the value attributes around it.
     */
    val authorsAttr = requiredTransient<Set<VcsAuthor>>("authors")

    val remotesAttr = requiredValue("remotes", ListSerializer(GitRemote.serializer()))

    val headAttr = optionalRef<GitRefEntity>("head", RefFlags.CASCADE_DELETE)

    val inProgressOperationAttr = optionalValue("inProgressOperation", InProgressOperation.serializer())
  }
}
