/*
 * Defines a database entity whose properties read and write the companion's attributes: a required
 * transient API handle, an optional workspace id stored with its serializer, and a required
 * transient recorder with unique indexing.
 */
package fleet.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.reporting.fus.api.FusApi
import fleet.util.UID

data class FusEntity(override val eid: Int) : Entity {
  val fusApi: FusApi by API
  var workspaceId: UID? by WorkspaceId

  companion object : EntityType<FusEntity>(FusEntity::class, ::FusEntity) {
    val API: Attributes<FusEntity>.Required<FusApi> = requiredTransient("fusApi")
    val WorkspaceId: Attributes<FusEntity>.Optional<UID> = optionalValue("workspaceId", UID.serializer())
    /**
     * Recorder has no property delegate on the entity, so code reaches it only through this
     * attribute.
     */
    val Recorder: Attributes<FusEntity>.Required<Any> = requiredTransient("recorder", Indexing.UNIQUE)
  }
}
