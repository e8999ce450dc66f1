/*
 * Keeps a rhizomedb entity that holds a required transient attribute: a function mapping a
 * FileAddress to a DevContainerService, or to null.
 */
package fleet.plugins.misc.frontend.devcontainer

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress

internal class DevContainerSupportEntity(override val eid: EID) : Entity {
  companion object : EntityType<DevContainerSupportEntity>(DevContainerSupportEntity::class, ::DevContainerSupportEntity) {
    val ServiceAttr : Required<(FileAddress)->DevContainerService?> = requiredTransient("ServiceAttr")
  }
  var service by ServiceAttr
}
