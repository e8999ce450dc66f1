package fleet.common.places

import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.serializer

/**
 * One search for places (definitions, usages, ...): what was looked for, by whom, and the session
 * collecting its results, which goes away with it.
 */
class PlaceCollectionEntity(override val eid: Int) : SharedEntity {
  companion object : DurableEntityType<PlaceCollectionEntity>(PlaceCollectionEntity::class, ::PlaceCollectionEntity) {
    val initialSubjectAttr = requiredValue("initialSubject", String.serializer())
    val subjectAttr = requiredValue("subject", String.serializer())
    val initiatorAttr = optionalValue("initiator", String.serializer())
    val sessionAttr = requiredRef<PlaceCollectionSessionEntity>("session", RefFlags.CASCADE_DELETE)
  }

  var initialSubject: String by initialSubjectAttr
  var subject: String by subjectAttr
  var initiator: String? by initiatorAttr
  var session: PlaceCollectionSessionEntity by sessionAttr

  override fun equals(other: Any?): Boolean = other is PlaceCollectionEntity && other.eid == eid
  override fun hashCode(): Int = eid
  override fun toString(): String = "PlaceCollectionEntity($eid)"
}
