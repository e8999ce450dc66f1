/*
 * Declares a versioned durable entity, identified by its eid, that stores two optional Long
 * timestamps: one for creation and one for the last load.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version

import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

@Version("1")
data class FrontendExistEntity(override val eid: Int) : Entity {

  companion object :
    DurableEntityType<FrontendExistEntity>(
      FrontendExistEntity::class, 1, ::FrontendExistEntity) {

    val CreationTimeAttr = optionalValue("creationTime", Long.serializer())
    val LastLoadedTimeAttr = optionalValue("lastLoadedTime", Long.serializer())
  }

  /**
   * Both properties delegate to the companion's attributes, so reads and writes go through the
   * stored entity values.
   */
  var creationTime by FrontendExistEntity.CreationTimeAttr

  var lastLoadedTime by FrontendExistEntity.LastLoadedTimeAttr
}
