package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.getRequired
import fleet.common.document.EditorEntity
import kotlinx.serialization.builtins.serializer

/**
 * An entity behind an input fold of an editor: the fold with id [foldId] in the editor's layout
 * shows it. Deleting the editor deletes it.
 */
interface EditorInputFoldEntity : RetractableEntity {
  companion object : Mixin<EditorInputFoldEntity>(EditorInputFoldEntity::class) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val foldIdAttr = requiredValue("foldId", Long.serializer())
  }

  val editor: EditorEntity get() = getRequired(editorAttr)

  val foldId: Long get() = getRequired(foldIdAttr)
}
