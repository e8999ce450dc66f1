/*
 * Lists the two entity types of this package so rhizomedb can register them.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProjectModelNodeEntityEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> {
        return listOf(ProjectModelNodeEntity, ProjectModelTreeEntity)
    }
}
