package fleet.common.topology.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers DispatchMarker so the entity type is known to rhizomedb.
 */
internal object DispatchMarkerEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(DispatchMarker)
}
