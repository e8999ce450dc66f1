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
    // Skips creation when a shared layout already exists or the editor was deleted, so repeated or
    // late calls add no duplicate.
    if (editor.getSharedLayout() == null && editor.exists()) {
      changeScope.new(EditorSharedLayoutEntity) {
        set(SharedTabEntity.userAttr, user)
        set(SharedTabEntity.sharedTabUidAttr, SharedLayoutId(editor.document.uid.toString()))
        set(EditorSharedLayoutEntity.editorEntityAttr, editor)
        set(EditorSharedLayoutEntity.documentAttr, editor.document)
        set(SharedTabEntity.focusedAttr, false)
        set(SharedTabEntity.visibleAttr, false)
        set(SharedTabEntity.previewTabAttr, false)
      }
    }
  }
}
