/*
 * A change-scope function that shows the breakpoint settings interline for one breakpoint anchor
 * in an editor. If an interline for that anchor already exists, it only moves the editor focus
 * into it. Otherwise it builds a new interline. That interline holds an empty writable shared
 * document, profiled as an expression code fragment of the editor's file, with its own editor. The
 * interline is placed at the given offset below the line. Because the new entity stores the
 * anchor, a later call finds the existing interline instead of creating a second one.
 */
package fleet.frontend.debug

import andel.AnchorStorage
import andel.editor.CaretPosition
import andel.editor.EditorFocusPlace
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.api.workspace.DocumentLocation
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createEmptyEditLog
import fleet.common.document.location
import fleet.frontend.editor.allInterlines
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.editor.components.newEditorInterline
import fleet.frontend.lang.asExpressionCodeFragment
import fleet.kernel.shared

internal class DebugActionsOpenDebugBreakpointSettingsActionClosure1x1x1x1x1x1(
  private val breakpointAnchorEntity: DebugBreakpointAnchorEntity,
  private val editor: EditorEntity,
  private val offset: Long
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope): Unit = with(changeScope) {
    // Looks up the interline by anchor on a non-unique attribute, so the result is null when none
    // exists yet.
    val breakpointSettingsInterlineEntity: BreakpointSettingsInterlineEntity? = entityOnNonUniqueAttribute(
      BreakpointSettingsInterlineEntity.breakpointAnchorEntityAttr,
      breakpointAnchorEntity
    )
    if (breakpointSettingsInterlineEntity != null) {
      val interline = editor.allInterlines.findById(
        breakpointSettingsInterlineEntity.interlineId
      )
      // If the stored interline id no longer resolves, or the editor has no layout, nothing is
      // focused and no new interline is made.
      if (interline != null) editor.layout?.run {
        editorFocusPlace = EditorFocusPlace.Interline(interline.data)
      }
    }
    else {
      val location = editor.document.location
      // A document without a location gets no settings interline, since the prompt's code profile
      // needs the file address.
      if (location != null) {
        val documentLocation = DocumentLocation(location.fileAddress, true).asExpressionCodeFragment()
        // The document and its code profile are created together in one shared block, and the
        // block returns the document.
        val interlineDoc = shared {
          val doc = new(DocumentEntity) {
            it[DocumentEntity.textAttr] = Text.fromString("")
            it[DocumentEntity.writableAttr] = true
            it[DocumentEntity.editLogAttr] = createEmptyEditLog()
            it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
          }
          new(DocumentCodeProfileEntity) {
            it[DocumentCodeProfileEntity.documentAttr] = doc
            it[DocumentCodeProfileEntity.locationAttr] = documentLocation
          }
          doc
        }

        // The caret goes at charCount, which is 0 here because the text starts empty.
        val promptEditor = createEditor(interlineDoc, listOf(CaretPosition(interlineDoc.text.charCount)))
        newEditorInterline(
          BreakpointSettingsInterlineEntity,
          editor,
          offset,
          Sticky.LEFT,
          true,
          Interline.Binding.BelowLine,
          true,
          false,
          LineBasedHeight(200L),
          true
        ) {
          // These links let the lookup above find this interline again and reach its prompt
          // document and editor.
          it[BreakpointSettingsInterlineEntity.breakpointAnchorEntityAttr] = breakpointAnchorEntity
          it[BreakpointSettingsInterlineEntity.promptDocumentEntityAttr] = interlineDoc
          it[BreakpointSettingsInterlineEntity.promptEditorAttr] = promptEditor
        }
      }
    }
  }
}
