/*
 * Defines a durable database entity that ties one user to one place collection and one shared
 * range marker. All three are required references, read through the delegated properties below.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.SharedRangeMarker
import fleet.common.places.PlaceCollectionEntity
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType

data class SharedPlacesCollectionInterlineEntity(override val eid: Int) : Entity {
  val user by userAttr
  val placeCollection by placeCollectionAttr
  val sharedRangeMarker by sharedRangeMarkerAttr

  companion object : DurableEntityType<SharedPlacesCollectionInterlineEntity>(SharedPlacesCollectionInterlineEntity::class, ::SharedPlacesCollectionInterlineEntity) {
    val userAttr = requiredRef<UserEntity>("user")

    /**
     * This reference carries CASCADE_DELETE_BY, as does the marker reference, while the user
     * reference carries no flag.
     */
    val placeCollectionAttr = requiredRef<PlaceCollectionEntity>("placeCollection", RefFlags.CASCADE_DELETE_BY)

    val sharedRangeMarkerAttr = requiredRef<SharedRangeMarker>("sharedRangeMarker", RefFlags.CASCADE_DELETE_BY)
  }
}
