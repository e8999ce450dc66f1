package fleet.common.places

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.Many
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.kernel.SharedEntity

interface PlaceCollectionSessionEntity : SharedEntity {

  /**
   * Places and filters are owned: deleting the session deletes them too, while targets are only
   * referenced.
   */
  @Many
  @CascadeDelete
  val places: Set<PlaceEntity>

  /**
   * Progress counters for the place collection run.
   */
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

}
