/*
 * Supplies the two entity types OutputPublisherEntity and ProvidedConfigPresenterEntity through
 * the rhizomedb EntityTypeProvider interface.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    OutputPublisherEntity,
    ProvidedConfigPresenterEntity
  )
}
