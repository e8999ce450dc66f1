package fleet.frontend.editor

import andel.editor.EditorCommandType
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired
import fleet.common.document.EditorEntity

/**
 * An entity told of every command run in its editor; it goes away with the editor.
 */
interface EditorCommandListenerEntity : Entity {
  companion object : Mixin<EditorCommandListenerEntity>(EditorCommandListenerEntity::class) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
  }

  val editor: EditorEntity get() = getRequired(editorAttr)

  fun onCommand(changeScope: ChangeScope, commandType: EditorCommandType)
}
