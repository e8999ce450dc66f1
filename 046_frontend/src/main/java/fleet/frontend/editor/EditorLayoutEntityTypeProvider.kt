/*
 * Supplies this module's entity types; the list holds only EditorTabRelationEntity.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditorLayoutEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>>
        = listOf(
            EditorTabRelationEntity,
            )
}
