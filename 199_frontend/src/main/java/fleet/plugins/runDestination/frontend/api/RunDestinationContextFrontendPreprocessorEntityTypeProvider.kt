/*
 * Supplies rhizomedb, through the EntityTypeProvider interface, with a one-element list holding
 * RunDestinationContextFrontendPreprocessorEntity as its entity type.
 */
package fleet.plugins.runDestination.frontend.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunDestinationContextFrontendPreprocessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(RunDestinationContextFrontendPreprocessorEntity)
  }
}
