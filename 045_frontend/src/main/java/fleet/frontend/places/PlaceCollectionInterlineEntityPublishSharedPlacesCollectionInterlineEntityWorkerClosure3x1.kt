package fleet.frontend.places

import fleet.common.user.UserEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

/**
 * Runs for each local place-collection interline while someone follows [user]: publishes it as a
 * shared interline, which goes away with the local one.
 */
class PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure3x1(private val user: UserEntity) :
  suspend (CoroutineScope, PlaceCollectionInterlineEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, interlineEntity: PlaceCollectionInterlineEntity) {
    change(PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure3x1x1(interlineEntity, user))
  }
}
