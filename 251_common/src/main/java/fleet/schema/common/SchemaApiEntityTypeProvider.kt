/*
 * Lists the four entity types that schema contributions create, so that the entity database knows
 * about them.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SchemaApiEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>> = listOf(
    SchemaRootByFileEntity,
    SchemaDataAnalyzerEntity,
    SchemaDefinitionProviderEntity,
    DynamicSchemaProviderHolder,
  )
}
