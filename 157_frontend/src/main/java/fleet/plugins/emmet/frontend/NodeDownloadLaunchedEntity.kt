/*
 * A rhizomedb entity that holds only its EID; its companion is the EntityType, built from the
 * class and its constructor reference.
 */
package fleet.plugins.emmet.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class NodeDownloadLaunchedEntity(override val eid: EID) : Entity {
  companion object : EntityType<NodeDownloadLaunchedEntity>(NodeDownloadLaunchedEntity::class, ::NodeDownloadLaunchedEntity)
}
