package fleet.common.ai

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiCommonEntityTypeProvider : EntityTypeProvider {
  /**
   * Returns a new list on each read.
   */
  override val entityTypes: List<EntityType<*>>
    get() = listOf(
      AiInfoProviderEntity,
    )
}
