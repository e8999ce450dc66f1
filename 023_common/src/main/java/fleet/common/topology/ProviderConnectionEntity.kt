/*
 * Shared rhizomedb entity that ties a route to a socket id. Many connections may share one route,
 * but each socketId belongs to only one entity.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.Unique
import com.jetbrains.rhizomedb.attribute

import fleet.kernel.SharedEntity
import fleet.util.UID

interface ProviderConnectionEntity : SharedEntity {

  @Indexed
  var route: UID

  @Unique
  var socketId: UID

  /**
   * Serves as the entity type. socketIdAttr throws IllegalStateException when no attribute is
   * registered for socketId.
   */
  companion object : LegacyEntityType<ProviderConnectionEntity>(ProviderConnectionEntity::class) {
    /** The attribute of [socketId]. */
    val socketIdAttr: Attributes<ProviderConnectionEntity>.Required<UID>
      get() = requiredOf(checkNotNull(attribute(ProviderConnectionEntity::socketId)) { "no attribute for ProviderConnectionEntity.socketId" })
  }
}
