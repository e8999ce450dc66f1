/*
 * Stores, per editor, whether soft wrap is on: each LinesLayoutEntity refers to exactly one
 * editor, and its softWrapEnabled value is required. Because the editor reference is unique, a
 * layout can be found from its editor, which softWrapEnabled() in LinesLayoutEntityKt relies on.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity
import kotlinx.serialization.builtins.serializer

data class LinesLayoutEntity(override val eid: EID) : Entity {
  val softWrapEnabled: Boolean by SoftWrapEnabledAttr

  val editor: EditorEntity by EditorAttr

  companion object : EntityType<LinesLayoutEntity>(LinesLayoutEntity::class, ::LinesLayoutEntity) {
    val SoftWrapEnabledAttr = requiredValue("softWrapEnabled", Boolean.serializer())
    @get:JvmName("getSoftWrapEnabledAttribute") val softWrapEnabledAttr get() = SoftWrapEnabledAttr

    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getEditorAttribute") val editorAttr get() = EditorAttr
  }
}
