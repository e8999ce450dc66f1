/*
 * Returns a list holding only the DispatchMarker entity type, built anew on each call.
 */
package fleet.common.topology.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object DispatchMarkerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(DispatchMarker)
}
