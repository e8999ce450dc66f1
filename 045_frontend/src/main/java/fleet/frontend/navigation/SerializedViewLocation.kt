/*
 * Keeps a view location in serializable form, as a view type id string plus the still-encoded
 * location, and decodes it on request.
 */
package fleet.frontend.navigation

import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import fleet.util.openmap.SerializedValue

import kotlinx.serialization.Serializable

@Serializable
internal data class SerializedViewLocation(
  val viewTypeId: String,
  val location: SerializedValue,
) {
  fun <Payload : Any> viewLocation(): ViewLocation<Payload>? {
    val typeId = ViewTypeId<Payload>(viewTypeId)
    // Returns null when no view type entity exists for this id. Otherwise that type's serializer
    // decodes the stored location.
    val viewType = ViewTypeEntity.byId<Payload>(typeId)?.desc ?: return null
    return ViewLocation(typeId, location.get(viewType.serializer))
  }
}
