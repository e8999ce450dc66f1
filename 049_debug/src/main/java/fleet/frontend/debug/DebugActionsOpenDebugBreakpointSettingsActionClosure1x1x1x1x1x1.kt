/*
 * Opens or focuses a breakpoint's settings interline inside one database change. It first looks
 * for a BreakpointSettingsInterlineEntity already bound to the breakpoint anchor, and if one
 * exists, moves the editor layout's focus to it. Otherwise it creates a prompt document holding
 * the breakpoint condition and an editor over that document. It then attaches both as a new
 * interline at the stored offset and links the interline back to the anchor, so later calls take
 * the focus path.
 */
package fleet.frontend.debug

import andel.AnchorStorage
import andel.editor.CaretPosition
import andel.editor.EditorFocusPlace
import andel.intervals.findById
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.workspace.DocumentLocation
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.createEmptyEditLog
import fleet.common.document.location
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.allInterlines
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.editor.components.newEditorInterline
import fleet.frontend.lang.asExpressionCodeFragment
import fleet.kernel.shared

/**
 * Holds the anchor used for lookup and linking, the host editor, and the offset where a new
 * interline is placed.
 */
class DebugActionsOpenDebugBreakpointSettingsActionClosure1x1x1x1x1x1(
  val breakpointAnchorEntity: DebugBreakpointAnchorEntity,
  val editor: EditorEntity,
  val offset: Long,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    val existingEntity =
      entityOnNonUniqueAttribute(
        BreakpointSettingsInterlineEntity.breakpointAnchorEntityAttr,
        breakpointAnchorEntity,
      )
    // A non-null result means settings are already open for this anchor, so nothing new is
    // created.
    if (existingEntity != null) {
      // settings interline already exists: move focus to it
      val interlineInterval = editor.allInterlines.findById(existingEntity.interlineId)
      // If the stored id no longer matches an interline interval, or the editor has no layout,
      // focus is left unchanged.
      if (interlineInterval != null) {
        editor.layout?.let {
          change.set(it, EditorLayoutEntity.editorFocusPlaceAttr, EditorFocusPlace.Interline(interlineInterval.data))
        }
      }
    } else {
      val initialDocument = editor.document.location
      // Without a document location, no prompt document or interline is created.
      if (initialDocument != null) {
        val documentLocation =
          DocumentLocation(initialDocument.fileAddress, true).asExpressionCodeFragment()
        // The prompt document is created in shared scope, holding the breakpoint's condition and
        // writable with its own edit log and anchors.
        val promptDocument =
          change.shared {
            val document =
              new(DocumentEntity) {
                // A null condition gives empty prompt text, so the caret then starts at 0.
                it[DocumentEntity.textAttr] = Text.fromString(breakpointAnchorEntity.debugBreakpointEntity.debugBreakpoint.unwrap().condition ?: "")
                it[DocumentEntity.writableAttr] = true
                it[DocumentEntity.editLogAttr] = createEmptyEditLog()
                it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
              }
            createCodeProfileEntity(document, documentLocation)
            // The document is returned from the shared block so the editor and interline below can
            // refer to it.
            document
          }
        // The caret goes at the text's end.
        val promptEditor =
          change.createEditor(
            promptDocument,
            caretPositions = listOf(CaretPosition(promptDocument.text.charCount)),
          )
        // The interline is created and its attributes are set in the same change, so the anchor
        // lookup above finds it on the next call.
        change.newEditorInterline(
          BreakpointSettingsInterlineEntity,
          editor,
          offset,
          Sticky.LEFT,
          true,
          Interline.Binding.BelowLine,
          true,
          false,
          LineBasedHeight(200L),
          true,
        ) {
          it[BreakpointSettingsInterlineEntity.breakpointAnchorEntityAttr] = breakpointAnchorEntity
          it[BreakpointSettingsInterlineEntity.promptDocumentEntityAttr] = promptDocument
          it[BreakpointSettingsInterlineEntity.promptEditorAttr] = promptEditor
        }
      }
    }
  }
}
