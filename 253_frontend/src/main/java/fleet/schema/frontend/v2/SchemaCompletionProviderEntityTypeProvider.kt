/*
 * Reports SchemaCompletionEntity as the single entity type this provider supplies to the database.
 */
package fleet.schema.frontend.v2

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SchemaCompletionProviderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>> = listOf(SchemaCompletionEntity)
}
