/*
 * Supplies rhizomedb with a one-element list of entity types holding EmmetPathEntity.
 */
package fleet.plugins.emmet.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object EmmetEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>>
        = listOf(EmmetPathEntity)
}
