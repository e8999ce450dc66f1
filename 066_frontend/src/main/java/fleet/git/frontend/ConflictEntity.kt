/*
 * Represents a git conflict as a rhizomedb entity, linking a file address and a repository and
 * storing the conflict sides as a serialized value.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.FileAddress
import fleet.git.protocol.Conflict

data class ConflictEntity(override val eid: Int) : Entity {
  val address: FileAddress by addressAttr

  val repository: RepositoryEntity by repositoryAttr

  val sides: Conflict by sidesAttr

  companion object : EntityType<ConflictEntity>(ConflictEntity::class, ::ConflictEntity) {
    /**
     * UNIQUE indexing allows at most one conflict entity per file address.
     */
    val addressAttr: Required<FileAddress> =
      requiredValue("address", FileAddress.serializer(), Indexing.UNIQUE)

    /**
     * CASCADE_DELETE_BY removes this conflict when the referenced repository entity is deleted.
     */
    val repositoryAttr: Required<RepositoryEntity> =
      requiredRef("repository", RefFlags.CASCADE_DELETE_BY)

    val sidesAttr: Required<Conflict> = requiredValue("sides", Conflict.serializer())
  }
}
