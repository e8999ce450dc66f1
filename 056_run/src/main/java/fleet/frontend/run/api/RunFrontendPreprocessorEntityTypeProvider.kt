/*
 * Provides the run frontend preprocessor entity as the single entity type in its list.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunFrontendPreprocessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
     RunFrontendPreprocessorEntity
  )
}
