package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Entity type provider for run configuration-related entity types.
 */
object RunConfigSchemaEntityTypeProvider : EntityTypeProvider {
  /**
   * Registers RunConfigSchemaEntity as the only entity type this provider contributes.
   */
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(RunConfigSchemaEntity)
  }
}
