/*
 * Database entity that binds a schema data kind to the provider of default values for it.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.schema.protocol.SchemaDataKind

data class SchemaDefaultValueProviderEntity(override val eid: EID) : Entity {
  val kind by kindAttr

  companion object : EntityType<SchemaDefaultValueProviderEntity>(SchemaDefaultValueProviderEntity::class, ::SchemaDefaultValueProviderEntity) {
    /**
     * UNIQUE indexing allows at most one default value provider entity per kind.
     */
    val kindAttr: Required<SchemaDataKind> = requiredTransient("kind", Indexing.UNIQUE)
    /**
     * The star projection accepts providers of any value type, so a caller reading defaultValue
     * through it gets Any?.
     */
    val providerAttr: Required<SchemaDefaultValueProvider<*>> = requiredTransient("provider")
  }

  val provider by providerAttr
}
