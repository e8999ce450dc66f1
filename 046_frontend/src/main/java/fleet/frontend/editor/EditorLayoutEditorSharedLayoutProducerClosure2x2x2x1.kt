/*
 * Shared-change step that gives an editor a shared layout entry for the given user. It creates an
 * EditorSharedLayoutEntity linked to the editor and its document, starting unfocused, hidden and
 * not a preview tab.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.sharedLayout
import fleet.kernel.SharedChangeScope

internal class EditorLayoutEditorSharedLayoutProducerClosure2x2x2x1(private val editor: EditorEntity, private val user: UserEntity) : (SharedChangeScope) -> Unit {
  override operator fun invoke(shared: SharedChangeScope) {
    // Runs only when the editor still exists and has no shared layout, so a repeated call adds no
    // second entry.
    if (editor.sharedLayout == null && editor.exists()) {
      shared.new(EditorSharedLayoutEntity::class) {
        this.user = this@EditorLayoutEditorSharedLayoutProducerClosure2x2x2x1.user
        // The shared tab id comes from the document uid, not from the editor.
        sharedTabUid = SharedLayoutId(editor.document.uid.toString())
        editorEntity = editor
        document = editor.document
        focused = false
        visible = false
        previewTab = false
      }
    }
  }
}
