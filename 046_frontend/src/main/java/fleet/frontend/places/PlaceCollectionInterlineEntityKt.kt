/*
 * Builds editor interlines that display a place collection and starts two follow-me workers.
 * addPlaceCollectionAtOffset reuses or creates a single durable height entity and creates the
 * interline with that height. It then registers the place collection as an interline modal entity
 * on the editor layout, and unregisters it when the interline is disposed. Each worker reacts to a
 * query flow with collectLatest, so a new value cancels the work started for the previous one. One
 * worker launches per shared interline entity while a host is present; the other launches per
 * interline while there are followers and otherwise runs a single change.
 */
package fleet.frontend.places

import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.layout
import fleet.frontend.editor.components.newEditorInterline
import fleet.frontend.onDispose
import fleet.frontend.user.currentUser
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow

import kotlinx.coroutines.flow.collectLatest

fun ChangeScope.addPlaceCollectionAtOffset(editor: EditorEntity, placeCollection: PlaceCollectionEntity, offset: Long, codeVisionId: Pair<Long, Int>?): PlaceCollectionInterlineEntity {
  // one height entity is shared by all place collection interlines
  val placeCollectionInterlineHeight = PlaceCollectionInterlineHeightEntity.singleOrNull()
                                       ?: new(PlaceCollectionInterlineHeightEntity) {
                                         it[Durable.StorageKeyAttr] = frontendDbStorageKey
                                         // The height is created only on first use, with a ratio
                                         // of 10 stored as a raw value and rewrapped as
                                         // LineBasedHeight when the interline is built.
                                         it[PlaceCollectionInterlineHeightEntity.lineBasedHeightAttr] = LineBasedHeight.fromRatio(10f).value
                                       }
  val interline = newEditorInterline(PlaceCollectionInterlineEntity, editor, offset, Sticky.LEFT, true, Interline.Binding.BelowLine, true, false,
                                     LineBasedHeight(placeCollectionInterlineHeight.lineBasedHeight), false) { entity ->
    entity[PlaceCollectionInterlineEntity.placeCollectionAttr] = placeCollection
    entity[PlaceCollectionInterlineEntity.codeVisionIdAttr] = codeVisionId
  }
  // The layout is read once, so the dispose callback unregisters from the same layout used for
  // registration; a null layout skips both steps.
  val editorLayoutEntity = editor.layout
  editorLayoutEntity?.registerModalEntity(this, placeCollection, EditorModalityPlace.Interline)
  interline.onDispose { scope ->
    scope.changeAsync {
      // The layout entity may be gone by the time disposal runs, so its existence is checked
      // before unregistering.
      if (editorLayoutEntity != null && editorLayoutEntity.exists()) {
        editorLayoutEntity.unregisterModalEntity(this, placeCollection, EditorModalityPlace.Interline)
      }
    }
  }
  return interline
}

fun ContributionScope.startFollowMeWorkers() {
  worker(::createSharedPlacesCollectionInterlineEntityWorker)
  worker(::publishSharedPlacesCollectionInterlineEntityWorker)
}

/**
 * While a followed user is present, launches on every [SharedPlacesCollectionInterlineEntity]
 * on behalf of the current user.
 */
private suspend fun createSharedPlacesCollectionInterlineEntityWorker() {
  val ourUser = currentUser()
  // A null host value launches nothing, and any per-entity launches for an earlier host are
  // cancelled by collectLatest.
  queryAsFlow(PlaceCollectionInterlineEntityCreateSharedPlacesCollectionInterlineEntityWorkerClosure2).collectLatest { fleetHost ->
    if (fleetHost != null) {
      launchOnEachEntity(SharedPlacesCollectionInterlineEntity,
                         PlaceCollectionInterlineEntityCreateSharedPlacesCollectionInterlineEntityWorkerClosure3x1(fleetHost, ourUser))
    }
  }
}

/**
 * When there are some followers launches on every [PlaceCollectionInterlineEntity],
 * otherwise runs a change for the current user.
 */
private suspend fun publishSharedPlacesCollectionInterlineEntityWorker() {
  val ourUser = currentUser()
  queryAsFlow(PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure2).collectLatest { followers ->
    if (followers) {
      launchOnEachEntity(PlaceCollectionInterlineEntity,
                         PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure3x1(ourUser))
    }
    else {
      // With no followers, a single change runs for the current user instead of per-entity
      // launches.
      change(PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure3x2(ourUser))
    }
  }
}
