/*
 * Defines a database entity that holds a FusApi and an optional workspace id, keyed by a recorder
 * kind; the unique index on Recorder lets code look up one entity per kind.
 */
package fleet.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.dock.connectors.fus.FusApiKind
import fleet.reporting.fus.api.FusApi
import fleet.util.UID

data class FusEntity(override val eid: EID) : Entity {
  val fusApi by API
  var workspaceId by WorkspaceId
  companion object : EntityType<FusEntity>(FusEntity::class, ::FusEntity) {
    val API = requiredTransient<FusApi>("fusApi")
    val WorkspaceId = optionalValue("workspaceId", UID.serializer())
    val Recorder = requiredTransient<FusApiKind>("recorder", Indexing.UNIQUE)
  }
}
