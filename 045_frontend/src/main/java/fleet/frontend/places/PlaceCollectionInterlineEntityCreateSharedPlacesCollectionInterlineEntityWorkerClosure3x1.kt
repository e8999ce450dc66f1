/*
 * Handles one shared interline entity. It acts only when the entity was published by the followed
 * user. In that case it waits until the user given here has an editor open on the document of the
 * entity's shared range marker. It then applies a change built from that editor and the shared
 * entity. Entities from anyone else are ignored.
 */
package fleet.frontend.places

import fleet.common.document.editors
import fleet.common.user.UserEntity
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.kernel.withEntities
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class PlaceCollectionInterlineEntityCreateSharedPlacesCollectionInterlineEntityWorkerClosure3x1(private val followed: UserEntity, private val user: UserEntity): suspend (CoroutineScope, SharedPlacesCollectionInterlineEntity) -> Unit {
  override suspend fun invoke(parentScope: CoroutineScope, sharedInterlineEntity: SharedPlacesCollectionInterlineEntity) {
    durable {
      // Entities whose user is not the followed one fall through, and the call does nothing.
      if (sharedInterlineEntity.user == followed) {
        // filterNotNull with first suspends until a matching editor appears, so if that user never
        // opens one, this call never returns.
        val followerEditor = queryAsFlow { sharedInterlineEntity.sharedRangeMarker.document.editors.firstOrNull { it.user == user } }            // query the follower's editor
          .filterNotNull()
          .first()
        withEntities(followerEditor) {
          change(PlaceCollectionInterlineEntityCreateSharedPlacesCollectionInterlineEntityWorkerClosure3x1x1x1x1(followerEditor, sharedInterlineEntity))
        }
      }
    }
  }
}
