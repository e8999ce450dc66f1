/*
 * A change that is run later and clears one modal slot of an editor layout. It acts only if the
 * layout still exists and that slot still holds the same entity.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists

class EditorLayoutEntityRegisterModalEntityClosure1x1x1(private val receiver: EditorLayoutEntity,
                                                        private val editorModalityPlace: EditorModalityPlace,
                                                        private val entity: Entity,
                                                        private val editorLayoutEntity: EditorLayoutEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // The equality check stops this from removing a different modal that was registered at the
    // same place in the meantime.
    if (receiver.exists() && receiver.modalEntities[editorModalityPlace] == entity) {
      changeAsync.apply {
        editorLayoutEntity[EditorLayoutEntity.modalEntitiesAttr] = receiver.modalEntities - editorModalityPlace
      }
    }
  }
}
