/*
 * Registers the entity types for parsed run configuration documents so the database knows about
 * them.
 */
package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunConfigFileParsingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>> {
    return listOf(
      DocumentConfigEntryEntity,
      BrokenDocumentConfigEntry,
    )
  }
}
