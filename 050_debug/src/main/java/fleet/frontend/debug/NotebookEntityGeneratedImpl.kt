/*
 * Implements NotebookEntity by routing every property read and write through RTget and RTset,
 * keyed by this entity and one attribute id per property taken from the schema object passed in.
 * The class declares no backing fields of its own. Each getter casts the untyped RTget result to
 * the property's declared type.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.debug.DebugVariableEntityPointer
import fleet.common.document.DocumentEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.run.api.RunNodeEntity

/**
 * eid and initialized go unchanged to BaseEntity, with NotebookEntity::class as the type;
 * entitySchema provides the attribute ids used by every accessor below.
 */
class NotebookEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: NotebookEntityGeneratedSchema) :
  BaseEntity(eid = eid, type = NotebookEntity::class, initialized = initialized),
  NotebookEntity {
  override var activeFrame: ActiveDebugFrameEntity?
    get() = RTget(`$entity` = this, attribute = entitySchema.activeFrameAttr) as ActiveDebugFrameEntity?
    set(value: ActiveDebugFrameEntity?) = RTset(`$entity` = this, attribute = entitySchema.activeFrameAttr, value = value)

  override var lastNote: NoteEntity?
    get() = RTget(`$entity` = this, attribute = entitySchema.lastNoteAttr) as NoteEntity?
    set(value: NoteEntity?) = RTset(`$entity` = this, attribute = entitySchema.lastNoteAttr, value = value)

  override var promptDocument: DocumentEntity?
    get() = RTget(`$entity` = this, attribute = entitySchema.promptDocumentAttr) as DocumentEntity?
    set(value: DocumentEntity?) = RTset(`$entity` = this, attribute = entitySchema.promptDocumentAttr, value = value)

  /**
   * This is the only non-null property. Its getter casts to a non-null type, so a missing value
   * makes the cast throw rather than return null.
   */
  override var promptScratchDocument: ScratchDocumentEntity
    get() = RTget(`$entity` = this, attribute = entitySchema.promptScratchDocumentAttr) as ScratchDocumentEntity
    set(value: ScratchDocumentEntity) = RTset(`$entity` = this, attribute = entitySchema.promptScratchDocumentAttr, value = value)

  override var runNodeEntity: RunNodeEntity?
    get() = RTget(`$entity` = this, attribute = entitySchema.runNodeEntityAttr) as RunNodeEntity?
    set(value: RunNodeEntity?) = RTset(`$entity` = this, attribute = entitySchema.runNodeEntityAttr, value = value)

  /**
   * Because of erasure, the cast only checks for a one-argument function. A stored function with
   * other parameter or return types is not caught here and fails only when invoked.
   */
  override var variableFilter: ((DebugVariableEntityPointer) -> Boolean)?
    get() = RTget(`$entity` = this, attribute = entitySchema.variableFilterAttr) as ((DebugVariableEntityPointer) -> Boolean)?
    set(value: ((DebugVariableEntityPointer) -> Boolean)?) =
      RTset(`$entity` = this, attribute = entitySchema.variableFilterAttr, value = value)
}
