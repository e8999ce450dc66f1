/*
 * Models a group of run configs that comes from a provider entity. As with the document-based
 * group, configs() finds members by looking up configs whose groupEntity is this group, and the
 * entity exposes its three attributes only as read-only properties.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.lookup

import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class ProvidedRunConfigGroupEntity(override val eid: EID) : Entity {
  val groupName: String
    by groupNameAttr
  val id: String
    by idAttr
  val provider: Entity
    by providerAttr

  // configs whose groupEntity points at this group
  fun configs(): Set<ProvidedRunConfigEntity> =
    lookup(ProvidedRunConfigEntity::groupEntity, this)

  companion object : DurableEntityType<ProvidedRunConfigGroupEntity>(ProvidedRunConfigGroupEntity::class, ::ProvidedRunConfigGroupEntity) {
    val groupNameAttr = requiredValue("groupName", String.serializer(), Indexing.INDEXED)
    // No two groups may share an id, whereas groupName is only indexed and may repeat.
    val idAttr = requiredValue("id", String.serializer(), Indexing.UNIQUE)
    // Deleting the provider deletes the group with it.
    val providerAttr = requiredRef<Entity>("provider", RefFlags.CASCADE_DELETE_BY)
  }
}
