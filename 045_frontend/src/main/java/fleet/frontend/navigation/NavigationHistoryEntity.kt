package fleet.frontend.navigation

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.RetractableEntity.Callback

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.collections.immutable.PersistentList
import kotlinx.serialization.builtins.serializer

/**
 * Describes a navigation history.
 *
 * The [position] field holds a pointer to some element of [places].
 * Retracting this entity also deletes all of its [places].
 */
data class NavigationHistoryEntity(override val eid: EID) : RetractableEntity {

  companion object : EntityType<NavigationHistoryEntity>({ NavigationHistoryEntity(it) }) {

    val logger: KLogger = KLoggers.logger(NavigationHistoryEntity::class)

    // Index into places for the current entry; nothing here checks that it stays within the list
    // bounds.
    val positionAttr: Required<Int> = requiredValue("position", Int.serializer())

    // Transient, so the list is kept only in memory and is not serialized like position.
    val placesAttr: Required<PersistentList<NavigationHistoryEntryEntity>> = requiredTransient("places")

  }

  val position: Int by positionAttr

  val places: PersistentList<NavigationHistoryEntryEntity> by placesAttr

  override fun onRetract(): Callback? {
    // the entries are read now, before the entity is gone
    val places = places
    // The callback runs after retraction, so it deletes the list captured above rather than
    // reading the attribute again. Entries are not retracted with this entity otherwise.
    return Callback { places.forEach { ne -> delete(ne) } }
  }

}
