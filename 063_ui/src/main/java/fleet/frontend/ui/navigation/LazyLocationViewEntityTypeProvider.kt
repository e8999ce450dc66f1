/*
 * Supplies LazyLocationViewTabEntity as the one entity type this EntityTypeProvider object
 * reports.
 */
package fleet.frontend.ui.navigation

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Provides LazyLocationView EntityType.
 */
object LazyLocationViewEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> {
        // Each call builds a new one-element list.
        return listOf(LazyLocationViewTabEntity)
    }
}
