/*
 * Supplies the entity types this module contributes; the returned list contains only
 * SchemaWorkerStateEntity.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object SchemaCheckingApiEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<out Entity>> {
        return listOf(
            SchemaWorkerStateEntity
        )
    }
}
