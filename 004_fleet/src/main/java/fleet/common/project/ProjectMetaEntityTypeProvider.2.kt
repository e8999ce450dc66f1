package fleet.common.project

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers ProjectMetaEntity with rhizomedb through the EntityTypeProvider contract.
 */
object ProjectMetaEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(ProjectMetaEntity)
}
