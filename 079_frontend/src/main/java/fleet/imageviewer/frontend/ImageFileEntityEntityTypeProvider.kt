package fleet.imageviewer.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers ImageFileEntity as an entity type so the database knows its schema.
 */
object ImageFileEntityEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(ImageFileEntity)
}
