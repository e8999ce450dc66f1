/*
 * Provides the run progress entity as the single entity type of this provider.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunnerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
     RunProgressEntity
  )
}
