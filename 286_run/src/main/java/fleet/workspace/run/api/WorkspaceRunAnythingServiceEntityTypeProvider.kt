/*
 * Lists the provider entity as the only entity type this module supplies to the rhizome database.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WorkspaceRunAnythingServiceEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>>
        = listOf(
            WorkspaceRunAnythingProviderEntity
        )
}
