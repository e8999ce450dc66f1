/*
 * Keeps a completion session's documentation popup in step with a triple of session, show flag and
 * selected item. The text comes from fetchDocumentation before the change transaction opens, and
 * the popup is found through its completionSessionAttr link to the session.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.createAnchor
import fleet.common.document.location
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.multiCaret
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

// Creates or updates the documentation popup of the session, or removes it when nothing should be shown.
internal class CompletionDocumentationCompletionDocumentationProviderClosure2x1x2 : suspend (CoroutineScope, Triple<CompletionSessionEntity, Boolean, AdjustedCompletionItem?>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, value: Triple<CompletionSessionEntity, Boolean, AdjustedCompletionItem?>) {
    // The parts arrive in the order built by the snapshot closure: session, flag, selected item.
    val (session, show, item) = value
    // A popup exists only while the flag is on and an item is selected; any other combination goes
    // to the delete branch.
    if (show && item != null) {
      val editor = session.editor
      // Only the resulting string enters the change block, so no fetch work runs inside it.
      val documentation = fetchDocumentation(editor, editor.document.location(), item.item)
      change {
        val documentationPopup = entity(CompletionDocumentationPopup.completionSessionAttr, session)
        // An existing popup is reused, and every attribute is rewritten: the anchor moves to the
        // current primary caret offset, and the error list, fix count and apply flags are reset.
        if (documentationPopup != null) {
          set(documentationPopup, DocumentComponentEntity.documentAttr, editor.document)
          set(documentationPopup, EditorPopupEntity.anchorAttr, createAnchor(editor.document, editor.multiCaret.primaryCaret.offset))
          set(documentationPopup, EditorComponentEntity.editorAttr, editor)
          set(documentationPopup, BaseDocEntity.contentAttr, documentation)
          set(documentationPopup, BaseDocEntity.errorMessagesAttr, emptyList())
          set(documentationPopup, BaseDocEntity.fixesCountAttr, 0)
          set(documentationPopup, BaseDocEntity.applyAltEnterAttr, false)
          set(documentationPopup, BaseDocEntity.applyPrimaryFixAttr, false)
          Unit
        }
        else {
          // Same attribute values as the update branch, plus the link back to the session that
          // later lookups rely on.
          CompletionDocumentationPopup.new {
            it[CompletionDocumentationPopup.completionSessionAttr] = session
            it[DocumentComponentEntity.documentAttr] = editor.document
            it[EditorPopupEntity.anchorAttr] = createAnchor(editor.document, editor.multiCaret.primaryCaret.offset)
            it[EditorComponentEntity.editorAttr] = editor
            it[BaseDocEntity.contentAttr] = documentation
            it[BaseDocEntity.errorMessagesAttr] = emptyList()
            it[BaseDocEntity.fixesCountAttr] = 0
            it[BaseDocEntity.applyAltEnterAttr] = false
            it[BaseDocEntity.applyPrimaryFixAttr] = false
          }
        }
      }
    }
    else {
      // If the session has no popup, the lookup yields null and nothing is deleted.
      change {
        entity(CompletionDocumentationPopup.completionSessionAttr, session)?.let { documentation ->
          documentation.delete()
        }
      }
    }
  }
}
