package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity

/** [mutateNoCommand] in the change scope of the caller, with the editor as the receiver of [f]. */
context(changeScope: ChangeScope)
@JvmName("mutateNoCommandInContext")
fun EditorEntity.mutateNoCommand(f: DbMutableEditor.() -> Unit) {
  mutateNoCommand(changeScope, f)
}
