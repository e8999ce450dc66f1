/*
 * Declares a notebook entity's stored properties: run node, active debug frame, prompt documents,
 * last note and an optional debug-variable filter.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.LegacyEntity

import fleet.common.debug.DebugVariableEntityPointer
import fleet.common.document.DocumentEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.run.api.RunNodeEntity

interface NotebookEntity : LegacyEntity {
  var runNodeEntity: RunNodeEntity?
  var activeFrame: ActiveDebugFrameEntity?

  @CascadeDelete
  var promptDocument: DocumentEntity?

  @CascadeDelete
  var promptScratchDocument: ScratchDocumentEntity

  var lastNote: NoteEntity?

  var variableFilter: ((DebugVariableEntityPointer) -> Boolean)?
}
