package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Provides only RunProgressEntity; the getter builds a new list on each read.
 */
object RunnerEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType> get() = listOf(
     RunProgressEntity
  )
}
