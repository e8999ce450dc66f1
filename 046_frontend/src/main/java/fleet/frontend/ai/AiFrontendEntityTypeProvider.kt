package fleet.frontend.ai

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Lists AiInfoProviderEntity so the database knows that type and can store it.
 */
object AiFrontendEntityTypeProvider: EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(AiInfoProviderEntity)
}
