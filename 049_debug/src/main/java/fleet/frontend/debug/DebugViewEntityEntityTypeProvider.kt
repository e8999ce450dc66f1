/*
 * Returns a fixed two-element list of entity types to whatever registry consults this provider.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * [EntityTypeProvider] for [DebugViewEntity] and [DebugSessionLayoutEntity]
 */
object DebugViewEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      DebugViewEntity,
      DebugSessionLayoutEntity,
    )
}
