/*
 * Wraps CreateEditorSharedLayout as a plain ChangeScope change by passing it to shared, so it can
 * be given to change.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.kernel.shared

internal class CreateSharedLayoutChange(private val editor: EditorEntity, private val user: UserEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared(CreateEditorSharedLayout(editor, user))
  }
}
