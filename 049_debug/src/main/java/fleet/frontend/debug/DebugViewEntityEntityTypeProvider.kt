package fleet.frontend.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * [EntityTypeProvider] for [DebugViewEntity] and [DebugSessionLayoutEntity]
 */
object DebugViewEntityEntityTypeProvider : EntityTypeProvider {
  /**
   * Builds a new list on each access; both entity types are registered together.
   */
  override val entityTypes: List<EntityType>
    get() = listOf(
      DebugViewEntity,
      DebugSessionLayoutEntity,
    )
}
