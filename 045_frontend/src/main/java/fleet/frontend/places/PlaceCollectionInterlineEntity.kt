/*
 * Ties a place collection to an editor interline and runs the workers that share such interlines
 * while following. addPlaceCollectionAtOffset, run inside a change, reuses or creates a durable
 * height entity, creates the interline below the offset's line, registers the collection as a
 * modal entity on the editor layout, and unregisters it when the interline is disposed. One worker
 * launches handlers for SharedPlacesCollectionInterlineEntity while a user is followed. The other
 * launches handlers per interline while its query reports followers, and otherwise applies one
 * change.
 */
package fleet.frontend.places

import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.newEditorInterline
import fleet.frontend.editor.getLayout
import fleet.frontend.following.followedUser
import fleet.frontend.onDispose
import fleet.frontend.user.currentUser
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Editor interline entity carrying a required place collection reference and an optional code
 * vision id.
 */
data class PlaceCollectionInterlineEntity(override val eid: Int)
    : EditorInterlineEntity
{
    val placeCollection: PlaceCollectionEntity by placeCollectionAttr
    companion object : EntityType<PlaceCollectionInterlineEntity>(PlaceCollectionInterlineEntity::class, ::PlaceCollectionInterlineEntity, EditorInterlineEntity) {
        /**
         * CASCADE_DELETE_BY ties this interline's deletion to the referenced collection.
         */
        val placeCollectionAttr: Required<PlaceCollectionEntity> =
            requiredRef("placeCollection", RefFlags.CASCADE_DELETE_BY)

        /**
         * Indexed so interlines can be looked up by this id; the Pair is stored with an explicit
         * serializer.
         */
        val codeVisionIdAttr = optionalValue<Pair<Long, Int>>(
            "codeVisionId",
            PairSerializer(Long.serializer(), Int.serializer()),
            Indexing.INDEXED
        )
    }

    val codeVisionId: Pair<Long, Int>? by codeVisionIdAttr
}

/**
 * Must run inside a change; returns the new interline.
 */
fun ChangeScope.addPlaceCollectionAtOffset(
  editor: EditorEntity,
  placeCollection: PlaceCollectionEntity,
  offset: Long,
  codeVisionId: Pair<Long, Int>?,
): PlaceCollectionInterlineEntity {
  // The existing height entity is reused, or it is created on first use with
  // LineBasedHeight.fromRatio(10f) stored as hundredths.
  val placeCollectionInterlineHeight = PlaceCollectionInterlineHeightEntity.singleOrNull()
                                       ?: new(PlaceCollectionInterlineHeightEntity) {
                                         it[Durable.storageKeyAttr] = frontendDbStorageKey
                                         it[PlaceCollectionInterlineHeightEntity.lineBasedHeightAttr] = LineBasedHeight.fromRatio(10f).hundredths
                                       }
  // Its height comes from that shared entity, so interlines created here start with the same
  // line-based height.
  val interline =
    newEditorInterline(
      PlaceCollectionInterlineEntity,
      editor,
      offset,
      Sticky.LEFT,
      true,
      Interline.Binding.BelowLine,
      true,
      false,
      LineBasedHeight(placeCollectionInterlineHeight.lineBasedHeight),
      false,
    ) {
      // Set in the creation block so the interline exists with its required collection reference.
      it[PlaceCollectionInterlineEntity.placeCollectionAttr] = placeCollection
      it[PlaceCollectionInterlineEntity.codeVisionIdAttr] = codeVisionId
    }
  val editorLayoutEntity = editor.getLayout()
  // With no layout nothing is registered, and the dispose handler below has nothing to unregister.
  editorLayoutEntity?.registerModalEntity(this, placeCollection, EditorModalityPlace.Interline)

  onDispose(interline) { scope ->
    scope.changeAsync {
      // The layout may already be gone when the interline is disposed; unregistering is then
      // skipped.
      if (editorLayoutEntity?.exists() == true) {
        editorLayoutEntity.unregisterModalEntity(
          this,
          placeCollection,
          EditorModalityPlace.Interline)
      }
    }
  }
  return interline
}

fun ContributionScope.startFollowMeWorkers() {
  worker(::createSharedPlacesCollectionInterlineEntityWorker)
  worker(::publishSharedPlacesCollectionInterlineEntityWorker)
}

private suspend fun createSharedPlacesCollectionInterlineEntityWorker() {
  // Read once; the same user is passed to every launched handler.
  val currentUser = currentUser()
  // collectLatest cancels work launched for the previous followed user on each change; null
  // launches nothing.
  queryAsFlow { followedUser() }.collectLatest { followedUser ->
    if (followedUser != null) {
      SharedPlacesCollectionInterlineEntity.launchOnEachEntity(
        PlaceCollectionInterlineEntityCreateSharedPlacesCollectionInterlineEntityWorkerClosure3x1(followedUser, currentUser))
    }
  }
}

private suspend fun publishSharedPlacesCollectionInterlineEntityWorker() {
  val currentUser = currentUser()
  // Each new value cancels the previous branch's work through collectLatest.
  queryAsFlow(PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure2).collectLatest { hasFollowers ->
    if (hasFollowers) {
      PlaceCollectionInterlineEntity.launchOnEachEntity(
        PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure3x1(currentUser))
    } else {
      // With no followers, one change runs with the current user instead of per-interline
      // handlers.
      change(PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure3x2(currentUser))
    }
  }
}
