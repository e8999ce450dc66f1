/*
 * Stores one place-collection session as a durable database entity: the places and filters it
 * references, in-flight and finished counters, an optional search scope, usage targets and whether
 * an indexing service is present. Each property reads the attribute of the same purpose declared
 * in the companion object.
 */
package fleet.common.places

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class PlaceCollectionSessionEntity(override val eid: Int) : Entity {
  val places: Set<PlaceEntity> by PlacesAttr
  val inflight: Int by InflightAttr
  val finished: Int by FinishedAttr
  val searchScope: PlacesFindScope? by SearchScopeAttr
  val filters: Set<PlacesFilterEntity> by FiltersAttr
  val targets: Set<UsagesTargetPresentation> by TargetsAttr
  val hasIndexingService: Boolean by HasIndexingServiceAttr

  companion object : DurableEntityType<PlaceCollectionSessionEntity>(PlaceCollectionSessionEntity::class, ::PlaceCollectionSessionEntity) {
    /**
     * CASCADE_DELETE ties these places' lifetime to the session.
     */
    val PlacesAttr: Many<PlaceEntity> = manyRef("places", RefFlags.CASCADE_DELETE)
    val InflightAttr = requiredValue("inflight", Int.serializer())
    val FinishedAttr = requiredValue("finished", Int.serializer())
    val SearchScopeAttr = optionalValue("searchScope", PlacesFindScope.serializer())
    val FiltersAttr: Many<PlacesFilterEntity> = manyRef("filters", RefFlags.CASCADE_DELETE)
    /**
     * Unlike places and filters, targets are stored as serialized values, not entity references.
     */
    val TargetsAttr = manyValues("targets", UsagesTargetPresentation.serializer())
    val HasIndexingServiceAttr = requiredValue("hasIndexingService", Boolean.serializer())
  }
}
