/*
 * Builds an EditorSharedLayoutEntity for an editor and its user inside a shared change. The new
 * tab starts unfocused, hidden and not a preview, and its uid comes from the editor's document
 * uid.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.SharedTabEntity
import fleet.frontend.layout.getSharedLayout
import fleet.kernel.SharedChangeScope

internal class CreateEditorSharedLayout(private val editor: EditorEntity, private val user: UserEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(changeScope: SharedChangeScope) {
    // The guard makes creation idempotent: a second run, or a run after the editor is gone, adds
    // nothing.
    if (editor.getSharedLayout() == null && editor.exists()) {
      changeScope.new(EditorSharedLayoutEntity) {
        it.set(SharedTabEntity.userAttr, user)
        it.set(SharedTabEntity.sharedTabUidAttr, SharedLayoutId(editor.document.uid.toString()))
        it.set(EditorSharedLayoutEntity.editorEntityAttr, editor)
        it.set(EditorSharedLayoutEntity.documentAttr, editor.document)
        it.set(SharedTabEntity.focusedAttr, false)
        it.set(SharedTabEntity.visibleAttr, false)
        it.set(SharedTabEntity.previewTabAttr, false)
      }
    }
  }
}
