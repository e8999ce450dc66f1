/*
 * Supplies the topology endpoint entity type, its companion object, as the only entity type in the
 * list.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object TopologyEndpointEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
      listOf(TopologyEndpointEntity.Companion)
}
