/*
 * Rhizome entity that registers a schema definition provider under one data kind.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.schema.protocol.SchemaDataKind

data class SchemaDefinitionProviderEntity(override val eid: EID) : Entity {

  companion object : EntityType<SchemaDefinitionProviderEntity>(SchemaDefinitionProviderEntity::class, ::SchemaDefinitionProviderEntity) {
    /**
     * UNIQUE, unlike the analyzer entity's plain index, so at most one provider entity can hold a
     * given kind, and a lookup by kind finds that single entity.
     */
    val kindAttr = requiredTransient<SchemaDataKind>("kind", Indexing.UNIQUE)
    val providerAttr = requiredTransient<SchemaDefinitionProvider<*>>("provider")
  }

  val kind by kindAttr
  val provider by providerAttr

}
