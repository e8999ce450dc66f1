package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.changeOrCreate
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.frontend.editor.multiCaret

/**
 * Creates or updates the documentation popup tied to one completion session and puts the given
 * text into it. It runs inside a `ChangeScope`.
 */
internal class CompletionDocumentationCompletionDocumentationProviderClosure2x2x1(private val session: CompletionSessionEntity,
                                                                                  private val editor: EditorEntity,
                                                                                  private val documentation: String) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // local copy so that the popup's own `editor` property does not shadow it inside the block
    val editor = editor
    // Looks for a popup whose `completionSession` is `session` and creates one if none exists. The
    // block sets the same fields in both cases.
    change.changeOrCreate(CompletionDocumentationPopup::completionSession, session) {
      document = editor.document
      // Anchors the popup at the primary caret's current offset in the editor's document.
      anchor = change.createAnchor(editor.document, editor.multiCaret.primaryCaret.offset)
      this.editor = editor
      content = documentation
      // Clears the error and fix state, so a reused popup shows only the documentation.
      errorMessages = emptyList()
      fixesCount = 0
      applyAltEnter = false
      applyPrimaryFix = false
      completionSession = session
    }
  }
}
