/*
 * Keeps an editor's shared layout in step with a collected boolean flow. On true, it looks for an
 * existing shared layout and creates one in a shared change only if none is found. On false, it
 * deletes the editor's current shared layout.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.getSharedLayout
import fleet.kernel.change
import fleet.kernel.shared

import kotlinx.coroutines.flow.FlowCollector

// Creates the editor's shared layout when it should exist and deletes it otherwise.
internal class EditorLayoutEditorSharedLayoutProducerClosure2x2(
  private val editor: EditorEntity,
  private val user: UserEntity
) : FlowCollector<Boolean> {
  override suspend fun emit(shouldHaveSharedEntity: Boolean) {
    if (shouldHaveSharedEntity) {
      // The lookup stops repeated true values from creating a second shared layout for the same
      // editor.
      val existing: EditorSharedLayoutEntity? = lookupOne(EditorLayoutEditorSharedLayoutProducerClosure2x2x1, editor)
      if (existing == null) {
        change {
          shared(EditorLayoutEditorSharedLayoutProducerClosure2x2x2x1(editor, user))
        }
      }
    } else {
      // On false with no shared layout, nothing is changed.
      editor.getSharedLayout()?.let { editorSharedLayout ->
        change {
          shared {
            delete(editorSharedLayout)
          }
        }
      }
    }
  }
}
