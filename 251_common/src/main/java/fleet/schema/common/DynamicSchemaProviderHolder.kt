/*
 * Stores each DynamicSchemaProvider as a database entity under its string key, so a provider can
 * be found by that key.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

/**
 * Wrapper entity for [DynamicSchemaProvider].
 */
data class DynamicSchemaProviderHolder(override val eid: Int) : Entity {
  companion object : EntityType<DynamicSchemaProviderHolder>(DynamicSchemaProviderHolder::class, ::DynamicSchemaProviderHolder) {
    /**
     * UNIQUE indexing permits only one holder per key.
     */
    val keyAttr = requiredValue("key", String.serializer(), indexing = Indexing.UNIQUE)
    val providerAttr = requiredTransient<DynamicSchemaProvider>("provider")
  }
  val key by keyAttr
  val provider by providerAttr
}
