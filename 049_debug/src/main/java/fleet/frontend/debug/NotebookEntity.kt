/*
 * Declares a debug notebook entity whose properties are read through attribute delegates defined
 * in its companion object. The companion, acting as the entity type, declares five references (run
 * node, active debug frame, prompt document, prompt scratch document, last note) plus a transient
 * variable filter. Each property reads its value from the database through its attribute, with the
 * entity identified by eid.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.debug.DebugVariableEntityPointer
import fleet.common.document.DocumentEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.run.api.RunNodeEntity

data class NotebookEntity(override val eid: Int) : Entity {
  val runNodeEntity: RunNodeEntity? by RunNodeEntityAttr

  val activeFrame: ActiveDebugFrameEntity? by ActiveFrameAttr

  val promptDocument: DocumentEntity? by PromptDocumentAttr

  /**
   * The type is non-null because the attribute is a requiredRef; every other reference on this
   * entity is optional.
   */
  val promptScratchDocument: ScratchDocumentEntity by PromptScratchDocumentAttr

  val lastNote: NoteEntity? by LastNoteAttr

  val variableFilter: ((DebugVariableEntityPointer) -> Boolean)? by VariableFilterAttr

  companion object : EntityType<NotebookEntity>(NotebookEntity::class, ::NotebookEntity) {
    val RunNodeEntityAttr = optionalRef<RunNodeEntity>("runNodeEntity")
    /**
     * JvmName makes the JVM getter runNodeEntityAttr instead of getRunNodeEntityAttr, and the same
     * pattern repeats for each attribute below.
     */
    @get:JvmName("runNodeEntityAttr") val runNodeEntityAttr get() = RunNodeEntityAttr
    val ActiveFrameAttr = optionalRef<ActiveDebugFrameEntity>("activeFrame")
    @get:JvmName("activeFrameAttr") val activeFrameAttr get() = ActiveFrameAttr
    val PromptDocumentAttr = optionalRef<DocumentEntity>("promptDocument", RefFlags.CASCADE_DELETE)
    @get:JvmName("promptDocumentAttr") val promptDocumentAttr get() = PromptDocumentAttr
    val PromptScratchDocumentAttr = requiredRef<ScratchDocumentEntity>("promptScratchDocument", RefFlags.CASCADE_DELETE)
    @get:JvmName("promptScratchDocumentAttr") val promptScratchDocumentAttr get() = PromptScratchDocumentAttr
    val LastNoteAttr = optionalRef<NoteEntity>("lastNote")
    @get:JvmName("lastNoteAttr") val lastNoteAttr get() = LastNoteAttr
    /**
     * A transient attribute holding a predicate over debug variable pointers, and null when unset.
     */
    val VariableFilterAttr = optionalTransient<(DebugVariableEntityPointer) -> Boolean>("variableFilter")
    @get:JvmName("variableFilterAttr") val variableFilterAttr get() = VariableFilterAttr
  }
}
