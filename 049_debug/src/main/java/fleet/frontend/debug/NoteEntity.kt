/*
 * Models one note in a notebook as a database entity whose properties read their values through
 * attribute delegates declared on the companion EntityType. The required attributes are the
 * timestamp, the text, the input-hidden flag and the parent notebook reference. The optional ones
 * are a document reference and a transient pointer to a debug variable.
 */
package fleet.frontend.debug

import andel.text.Text
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.debug.DebugVariableEntityPointer
import fleet.common.document.DocumentEntity
import kotlinx.serialization.builtins.serializer

data class NoteEntity(override val eid: Int) : Entity {
  val timestamp: Long by timestampAttr
  val parent: NotebookEntity by parentAttr

  val document: DocumentEntity? by documentAttr

  val isInputHidden: Boolean by isInputHiddenAttr
  val text: Text by textAttr
  val debugVariablePointer: DebugVariableEntityPointer? by debugVariablePointerAttr

  /**
   * Passing ::NoteEntity lets the entity type build a NoteEntity from an entity id.
   */
  companion object : EntityType<NoteEntity>(NoteEntity::class, ::NoteEntity) {
    val timestampAttr = requiredValue("timestamp", Long.serializer())
    val parentAttr = requiredRef<NotebookEntity>("parent", RefFlags.CASCADE_DELETE_BY)

    val documentAttr = optionalRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE)

    val isInputHiddenAttr = requiredValue("isInputHidden", Boolean.serializer())
    val textAttr = requiredValue("text", Text.serializer())
    val debugVariablePointerAttr = optionalTransient<DebugVariableEntityPointer>("debugVariablePointer")
  }
}
