/*
 * Implements the Python console entity by routing each property to a database attribute. Each
 * getter reads through RTget with an attribute id held by the schema and casts to the declared
 * type. Each setter writes through RTset with the same id. An instance therefore works only
 * alongside the schema that created it.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.debug.DebugVariableEntityPointer
import fleet.common.document.DocumentEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.frontend.debug.ActiveDebugFrameEntity
import fleet.frontend.debug.NoteEntity

/**
 * eid and initialized go straight to BaseEntity with the PythonConsoleEntity class; entitySchema
 * is kept so that each accessor can find its attribute id.
 */
internal class PythonConsoleEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: PythonConsoleEntityGeneratedSchema) : BaseEntity(eid, PythonConsoleEntity::class, initialized), PythonConsoleEntity {
  override var activeFrame: ActiveDebugFrameEntity?
    get() = RTget(this.entitySchema.activeFrameAttr) as ActiveDebugFrameEntity?
    set(entity) = RTset(this.entitySchema.activeFrameAttr, entity)

  override var lastNote: NoteEntity?
    get() = RTget(this.entitySchema.lastNoteAttr) as NoteEntity?
    set(entity) = RTset(this.entitySchema.lastNoteAttr, entity)

  override var promptDocument: DocumentEntity?
    get() = RTget(this.entitySchema.promptDocumentAttr) as DocumentEntity?
    set(entity) = RTset(this.entitySchema.promptDocumentAttr, entity)

  /**
   * The cast is to a non-null type, so if RTget yields null, reading this property throws instead
   * of returning null.
   */
  override var promptScratchDocument: ScratchDocumentEntity
    get() = RTget(this.entitySchema.promptScratchDocumentAttr) as ScratchDocumentEntity
    set(value) = RTset(this.entitySchema.promptScratchDocumentAttr, value)

  override var runNodeEntity: RunNodeEntity?
    get() = RTget(this.entitySchema.runNodeEntityAttr) as RunNodeEntity?
    set(entity) = RTset(this.entitySchema.runNodeEntityAttr, entity)

  /**
   * The cast to a function type is checked only against the erased function type, so a wrong
   * parameter type shows up only when the filter is called.
   */
  override var variableFilter: ((DebugVariableEntityPointer) -> Boolean)?
    get() = RTget(this.entitySchema.variableFilterAttr) as ((DebugVariableEntityPointer) -> Boolean)?
    set(function) = RTset(this.entitySchema.variableFilterAttr, function)

  override var notebookId: PythonConsoleNotebookId?
    get() = RTget(this.entitySchema.notebookIdAttr) as PythonConsoleNotebookId?
    set(id) = RTset(this.entitySchema.notebookIdAttr, id)

  /**
   * As with promptScratchDocument, a null read throws on the non-null cast.
   */
  override var projectRoot: SharedProjectRootEntity
    get() = RTget(this.entitySchema.projectRootAttr) as SharedProjectRootEntity
    set(value) = RTset(this.entitySchema.projectRootAttr, value)
}
