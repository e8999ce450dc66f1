/*
 * Registers the JVM attached-entity type with the entity database through the provider lookup.
 */
package fleet.java.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object JvmDebugSessionEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>> {
    return listOf(JvmAttachedEntity)
  }
}
