package fleet.frontend.editor.components

import andel.lines.LineBasedHeight
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired
import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout
import kotlinx.serialization.builtins.serializer

/**
 * An entity shown between the lines of an editor: the interline with id [interlineId] in the
 * editor's layout. Deleting the editor deletes it; deleting it removes the interline.
 */
interface EditorInterlineEntity : RetractableEntity {
  companion object : Mixin<EditorInterlineEntity>(EditorInterlineEntity::class) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val interlineIdAttr = requiredValue("interlineId", Long.serializer())
    val lineBasedHeightAttr = optionalValue("lineBasedHeight", LineBasedHeight.serializer())
    @get:JvmName("getLineBasedHeightAttribute") val LineBasedHeightAttr get() = lineBasedHeightAttr
  }

  val editor: EditorEntity get() = getRequired(editorAttr)

  val interlineId: Long get() = getRequired(interlineIdAttr)

  val lineBasedHeight: LineBasedHeight? get() = getOptional(lineBasedHeightAttr)

  override fun onRetract(): RetractableEntity.Callback? {
    val editor = editor
    val interlineId = interlineId
    return RetractableEntity.Callback {
      if (editor.exists()) editor.layout?.removeInterline(this, interlineId)
    }
  }
}
