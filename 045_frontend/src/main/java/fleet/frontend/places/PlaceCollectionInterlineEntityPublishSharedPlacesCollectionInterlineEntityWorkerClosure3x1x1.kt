/*
 * Inside a change, looks up the interline's interval in its editor's layout. It publishes that
 * interval as a shared range marker, and creates a new shared entity that holds the marker, the
 * place collection and the user. It then registers cleanup so the shared entity is deleted when
 * the local interline entity is disposed.
 */
package fleet.frontend.places

import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.createSharedRangeMarker
import fleet.common.user.UserEntity
import fleet.frontend.editor.layout
import fleet.frontend.onDispose
import fleet.kernel.shared

class PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure3x1x1(private val interlineEntity: PlaceCollectionInterlineEntity, private val user: UserEntity): (ChangeScope) -> Unit {

  override fun invoke(changeScope: ChangeScope) {
    // The layout!! call throws if the editor has no layout. A missing interval returns early, so
    // nothing is shared and no cleanup is registered.
    val interval = interlineEntity.editor.layout!!.editorMarkup.interlines.findById(interlineEntity.interlineId) ?: return // bail out if we can't find the interval we're sharing

    val sharedEntity = with (changeScope) {
      shared {
        val marker =
          createSharedRangeMarker(interlineEntity.editor.document, TextRange(interval.from, interval.to))  // create a new shared range marker

        new(SharedPlacesCollectionInterlineEntity) {  // add a reference to it on a new shared entity
          it.set(SharedPlacesCollectionInterlineEntity.placeCollectionAttr, interlineEntity.placeCollection)
          it.set(SharedPlacesCollectionInterlineEntity.sharedRangeMarkerAttr, marker)
          it.set(SharedPlacesCollectionInterlineEntity.userAttr, user)
        }
      }
    }

    // The shared entity is removed in a separate asynchronous change, inside shared, so it does
    // not outlive the local interline entity.
    interlineEntity.onDispose { scope ->
      scope.changeAsync {
        shared {
          delete(sharedEntity)
        }
      }
    }
  }

}
