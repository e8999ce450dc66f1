package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.FileAddress

import kotlinx.serialization.builtins.serializer

internal data class DisambiguatedFileTabNameEntity(override val eid: EID) : Entity {
  /**
   * Entities are built only from an EID; name and file address live as attributes.
   */
  companion object : EntityType<DisambiguatedFileTabNameEntity>(DisambiguatedFileTabNameEntity::class, ::DisambiguatedFileTabNameEntity) {
    /**
     * UNIQUE index allows at most one entity per file address.
     */
    internal val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
    internal val nameAttr = requiredValue("name", String.serializer())
  }
}
