/*
 * Declares a database entity type that links a diff editor to an owner entity, a document and an
 * editor, plus a string id and an optional line ending; attributes are declared once on the
 * companion object and read through delegated properties on each instance.
 */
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
    val ownerAttr = requiredRef<Entity>("owner", RefFlags.CASCADE_DELETE_BY)
    val idAttr = requiredValue("id", String.serializer())
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val lineEndingAttr = optionalValue("lineEnding", LineEnding.serializer())
  }

  val owner: Entity by ownerAttr
  val id: String by idAttr
  val document: DocumentEntity by documentAttr
  val editor: EditorEntity by editorAttr
  /**
   * Null when no line ending was stored, because this attribute is optional.
   */
  val lineEnding: LineEnding? by lineEndingAttr
}
