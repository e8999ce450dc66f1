package fleet.diff.frontend

import andel.text.LineEnding

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

import kotlinx.serialization.builtins.serializer

data class DiffEditorEntity(override val eid: Int) : Entity {
  companion object : EntityType<DiffEditorEntity>(DiffEditorEntity::class, ::DiffEditorEntity) {
    /**
     * Deleting the owner cascades to this entity.
     */
    val OwnerAttr = requiredRef<Entity>("owner", RefFlags.CASCADE_DELETE_BY)
    /**
     * Value of type String, required on every instance.
     */
    val IdAttr = requiredValue("id", String.serializer())
    /**
     * Removing the document or editor also removes this diff editor.
     */
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    /**
     * Optional: lineEnding reads null when unset.
     */
    val LineEndingAttr = optionalValue("lineEnding", LineEnding.serializer())
  }

  val owner: Entity by OwnerAttr
  val id: String by IdAttr
  val document: DocumentEntity by DocumentAttr
  val editor: EditorEntity by EditorAttr
  val lineEnding: LineEnding? by LineEndingAttr
}
