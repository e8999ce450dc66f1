/*
 * Runs a worker for one shared interline entity, but only when that entity belongs to the followed
 * user. It reads the range marker's document inside a database query and waits until an editor of
 * that document owned by the local user appears. It then hands that editor and the entity to the
 * nested closure through withEntities.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.kernel.queryAsFlow
import fleet.kernel.withEntities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * For a [SharedPlacesCollectionInterlineEntity] owned by [followed]:
 * waits until [user] has an editor for the shared document and then
 * runs the editor worker while that editor exists.
 */
internal class PlaceCollectionInterlineEntityCreateSharedPlacesCollectionInterlineEntityWorkerClosure3x1(
  private val followed: UserEntity,
  private val user: UserEntity,
) : suspend (CoroutineScope, SharedPlacesCollectionInterlineEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, sharedInterlineEntity: SharedPlacesCollectionInterlineEntity) {
    // Entities owned by any other user end here, before any query is started.
    if (sharedInterlineEntity.user != followed) {
      return
    }
    // filterNotNull with first suspends until the query yields an editor, then takes only that one
    // result.
    queryAsFlow {
      val document = sharedInterlineEntity.sharedRangeMarker.document
      lookupImpl(DbContext.threadBound.impl, EditorEntity::document, document, EditorEntity::class)
        .firstOrNull { it.user == user }
    }
      .filterNotNull()
      .first()
      .also { editor ->
        withEntities(editor, body = PlaceCollectionInterlineEntityCreateSharedPlacesCollectionInterlineEntityWorkerClosure3x1x1(editor, sharedInterlineEntity))
      }
  }
}
