/*
 * Exposes the three run API entity types (presentation, visibility modifier and output modifier)
 * to the entity type provider.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunApiEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(RunAnythingPresentationEntity, RunVisibilityModifierEntity, RunOutputModifierEntity)
}
