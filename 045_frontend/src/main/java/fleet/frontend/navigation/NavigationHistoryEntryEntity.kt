package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.navigation.common.api.ViewLocation

/**
 * A single [ViewLocation] entry of the enclosing [NavigationHistoryEntity].
 *
 * Besides the [location], an entry may hold a [persistentLocation] and a reference
 * to a [ViewEntity] in [viewEntity].
 */
data class NavigationHistoryEntryEntity(override val eid: EID) : Entity {

  companion object : EntityType<NavigationHistoryEntryEntity>({ NavigationHistoryEntryEntity(it) }) {

    // Every entry must have a location; it is held in memory only, not serialized.
    val locationAttr: Required<ViewLocation<*>> = requiredTransient("location")

    // Optional, so an entry may exist without it; readers get null.
    val persistentLocationAttr: Optional<ViewLocation<*>> = optionalTransient("persistentLocation")

    // A reference attribute, unlike the two transient location values, and it may be absent.
    val viewEntityAttr: Optional<ViewEntity<*>> = optionalRef("viewEntity")

  }

  val location: ViewLocation<*> by locationAttr

  val persistentLocation: ViewLocation<*>? by persistentLocationAttr

  val viewEntity: ViewEntity<*>? by viewEntityAttr
}
