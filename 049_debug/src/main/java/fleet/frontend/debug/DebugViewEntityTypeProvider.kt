/*
 * Registers the ActiveDebugFrameEntity and EditingWatchEntity entity types through the
 * EntityTypeProvider interface.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DebugViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      ActiveDebugFrameEntity,
      EditingWatchEntity,
    )
}
