/*
 * Builds the document and editor for a debug watch expression. createWatchDocumentAndEditor
 * resolves the source position to an existing document's location, then derives a location tagged
 * with the debug session, stack frame and expression id. Inside a shared block it attaches a new
 * document only if the watch still exists and has none. It then calls createWatchEditor, which
 * opens an editor on the attached document.
 */
package fleet.frontend.debug

import andel.AnchorStorage
import andel.editor.CaretPosition
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists

import fleet.api.SourcePosition
import fleet.api.workspace.DocumentLocation
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.createEmptyEditLog
import fleet.common.document.getLocation
import fleet.common.util.getFileAddress
import fleet.frontend.editor.createEditor
import fleet.frontend.lang.asExpressionCodeFragment
import fleet.kernel.shared
import fleet.protocol.debug.DebugDocumentInfo
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.withDebugDocumentInfo

import kotlin.collections.listOf

fun ChangeScope.createWatchDocumentAndEditor(
  boundWatchEntity: BoundDebugWatchEntity,
  position: SourcePosition,
  debugSessionId: DebugSessionId
) {
  // If the position has no file address, or no document or location is found for it, the whole
  // function does nothing and no editor is created.
  position.getFileAddress()?.let { address ->
    val findDocument = DocumentFileEntity.fileAddressAttr.entity(address)?.document

    findDocument?.getLocation()
  }?.let { documentLocation ->

    // Build a location for the watch expression, bound to the debug frame and expression
    @Suppress("NAME_SHADOWING")
    val documentLocation = DocumentLocation(documentLocation.fileAddress, true).withDebugDocumentInfo(
      DebugDocumentInfo(
        debugSessionId,
        boundWatchEntity.frame.debugStackFrameId,
        boundWatchEntity.debugWatchEntity.expressionId
      )
    ).asExpressionCodeFragment()
    
    shared {
      if (boundWatchEntity.exists()) {
        // An already attached document is kept, so repeated calls never replace it.
        if (boundWatchEntity.document == null) {
          val doc = DocumentEntity.new {
            // The document starts with the watch expression as its text.
            it[DocumentEntity.textAttr] = Text.fromString(boundWatchEntity.debugWatchEntity.expression)
            it[DocumentEntity.writableAttr] = true
            it[DocumentEntity.editLogAttr] = createEmptyEditLog()
            it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
          }
          createCodeProfileEntity(doc, documentLocation)

          boundWatchEntity[BoundDebugWatchEntity.documentAttr] = doc
        }
      }
    }

    createWatchEditor(boundWatchEntity)
  }
}

fun ChangeScope.createWatchEditor(
  boundWatchEntity: BoundDebugWatchEntity) {

  val document = boundWatchEntity.document
  // Skips when no document is attached or it no longer exists.
  if (document != null && document.exists()) {
    val requiredDocument = requireNotNull(boundWatchEntity.document)
    // The caret goes at the end of the text; for the expression "a.b", charCount is 3, so the
    // caret sits at offset 3.
    createEditor(requiredDocument,
                 listOf(CaretPosition(requiredDocument.text.charCount)))
  }
}
