/*
 * Declares a database entity that pairs a FusApi handle with an optional workspace UID and a
 * recorder, exposing two of these through delegated properties.
 */
package fleet.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.reporting.fus.api.FusApi
import fleet.util.UID

data class FusEntity(override val eid: EID) : Entity {
  companion object : EntityType<FusEntity>(FusEntity::class, ::FusEntity) {
    val API = requiredTransient<FusApi>("fusApi")
    val WorkspaceId = optionalValue("workspaceId", UID.serializer())
    /**
     * Unique indexing means no two entities can carry the same recorder value.
     */
    val Recorder = requiredTransient<Any>("recorder", Indexing.UNIQUE)
  }

  val fusApi: FusApi by API
  var workspaceId: UID? by WorkspaceId
}
