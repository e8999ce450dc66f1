package fleet.common.places

import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

/**
 * A named filter of the places of one search session, switched on or off by the user.
 */
class PlacesFilterEntity(override val eid: Int) : SharedEntity {
  companion object : DurableEntityType<PlacesFilterEntity>(PlacesFilterEntity::class, ::PlacesFilterEntity) {
    val nameAttr = requiredValue("name", String.serializer())
    val activeAttr = requiredValue("active", Boolean.serializer())
    val sessionUIDAttr = requiredValue("sessionUID", UID.serializer(), Indexing.INDEXED)
  }

  var name: String by nameAttr
  var active: Boolean by activeAttr
  var sessionUID: UID by sessionUIDAttr

  override fun equals(other: Any?): Boolean = other is PlacesFilterEntity && other.eid == eid
  override fun hashCode(): Int = eid
  override fun toString(): String = "PlacesFilterEntity($eid)"
}
