/*
 * Creates a document and an editor for a debugger watch expression bound to a stack frame. The
 * watch's source position is resolved to an existing file document and its location. That location
 * is rewritten to carry the debug session, frame and watch ids and is turned into an expression
 * code fragment. A new document tied to that location is stored on the bound watch, and an editor
 * is then opened on it.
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
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.createEmptyEditLog
import fleet.common.document.getLocation
import fleet.common.util.getFileAddress
import fleet.frontend.editor.createEditor
import fleet.frontend.lang.asExpressionCodeFragment
import fleet.kernel.shared
import fleet.protocol.debug.DebugDocumentInfo
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.withDebugDocumentInfo

fun ChangeScope.createWatchDocumentAndEditor(boundWatchEntity: BoundDebugWatchEntity, position: SourcePosition, debugSessionId: DebugSessionId) {
  // This is null when the position has no file address or no document is registered for that
  // address.
  val oldDocument = getFileAddress(position)?.let { fileAddress ->
    entity(DocumentFileEntity.fileAddressAttr, fileAddress)?.document
  }
  val oldLocation = oldDocument?.let { getLocation(it) }
  // This becomes null if any earlier step was null, and then neither a document nor an editor is
  // created.
  val newLocation = oldLocation?.let {
    withDebugDocumentInfo(DocumentLocation(oldLocation.fileAddress, true),
                          DebugDocumentInfo(debugSessionId = debugSessionId,
                                            debugStackFrameId = boundWatchEntity.frame.debugStackFrameId,
                                            debugWatchId = boundWatchEntity.debugWatchEntity.expressionId))
  }?.asExpressionCodeFragment()
  if (newLocation != null) {
    shared {
      // The watch document is created only once per bound watch
      if (boundWatchEntity.exists() && boundWatchEntity.document == null) {
        // The exists check skips creation if the bound watch was removed. The new document starts
        // from the watch expression text, is writable, and has an empty edit log and anchor
        // storage.
        DocumentEntity.new {
            it[DocumentEntity.textAttr] = Text.fromString(boundWatchEntity.debugWatchEntity.expression)
            it[DocumentEntity.writableAttr] = true
            it[DocumentEntity.editLogAttr] = createEmptyEditLog(this)
            it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
          }.also { doc ->
          DocumentCodeProfileEntity.new {
            // The code profile links the new document to the rewritten debug location.
            it[DocumentCodeProfileEntity.documentAttr] = doc
            it[DocumentCodeProfileEntity.locationAttr] = newLocation
          }
          // Setting this attribute is what makes later calls skip document creation for this
          // watch.
          boundWatchEntity[BoundDebugWatchEntity.documentAttr] = doc
        }
      }
    }
    // This runs even when the document already existed, so a repeated call passes the same
    // document to createEditor again.
    createWatchEditor(boundWatchEntity)
  }
}

fun ChangeScope.createWatchEditor(boundWatchEntity: BoundDebugWatchEntity) {
  // Does nothing when the bound watch has no document or its document no longer exists.
  boundWatchEntity.document?.takeIf { it.exists() }?.let {
    // requireNotNull re-reads the attribute that was already checked just above.
    val document = requireNotNull(boundWatchEntity.document)
    // Caret is placed at the end of the expression text
    createEditor(document, listOf(CaretPosition(document.text.charCount)))
  }
}
