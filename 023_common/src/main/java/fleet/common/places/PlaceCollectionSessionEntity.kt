/*
 * Declares a shared entity grouping a set of places, filters and targets with two Int counters, a
 * search scope and boolean flags. The companion object binds property names to database
 * attributes; searchScope and complete have no attribute there.
 */
package fleet.common.places

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.Many
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.serializer

interface PlaceCollectionSessionEntity : SharedEntity {

  @Many
  @CascadeDelete
  val places: Set<PlaceEntity>

  var inflight: Int
  var finished: Int

  var searchScope: PlacesFindScope?

  @Many
  @CascadeDelete
  var filters: Set<PlacesFilterEntity>

  @Many
  var targets: Set<UsagesTargetPresentation>

  var hasIndexingService: Boolean

  /** Set once the run has sent all its places; unset reads as false. */
  var complete: Boolean

  /** The attributes of the properties above, under the same idents. */
  companion object : Mixin<PlaceCollectionSessionEntity>(PlaceCollectionSessionEntity::class) {
    val PlacesAttr = manyRef<PlaceEntity>("places", RefFlags.CASCADE_DELETE)
    val InflightAttr = requiredValue("inflight", Int.serializer())
    val FinishedAttr = requiredValue("finished", Int.serializer())
    val FiltersAttr = manyRef<PlacesFilterEntity>("filters", RefFlags.CASCADE_DELETE)
    val TargetsAttr = manyValues("targets", UsagesTargetPresentation.serializer())
    val HasIndexingServiceAttr = requiredValue("hasIndexingService", Boolean.serializer())

    /**
     * The JvmName getters give Java callers lowercase accessors for five of the attributes;
     * HasIndexingServiceAttr has none.
     */
    @get:JvmName("placesAttr") val placesAttr get() = PlacesAttr
    @get:JvmName("inflightAttr") val inflightAttr get() = InflightAttr
    @get:JvmName("finishedAttr") val finishedAttr get() = FinishedAttr
    @get:JvmName("filtersAttr") val filtersAttr get() = FiltersAttr
    @get:JvmName("targetsAttr") val targetsAttr get() = TargetsAttr
  }
}
