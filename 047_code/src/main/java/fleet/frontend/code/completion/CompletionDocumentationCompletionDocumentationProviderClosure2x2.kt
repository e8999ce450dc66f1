/*
 * Keeps the completion documentation popup in step with a completion session. When the popup is
 * shown and an item sits under the caret, it fetches that item's documentation and records it in a
 * database change. Otherwise it deletes the popup entity tied to the session.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.location
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class CompletionDocumentationCompletionDocumentationProviderClosure2x2 :
  suspend (CoroutineScope, Triple<CompletionSessionEntity, Boolean, AdjustedCompletionItem?>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, session: Triple<CompletionSessionEntity, Boolean, AdjustedCompletionItem?>) {
    val (completionSession, completionPopupShown, completionItemUnderCaret) = session
    // Both conditions must hold. A shown popup with no item under the caret also takes the
    // deletion branch.
    if (completionPopupShown && completionItemUnderCaret != null) {
      val editor = completionSession.editor
      val documentPath = editor.document.location()
      val completionItem = completionItemUnderCaret.item
      // The fetch suspends before change is entered, so the documentation lookup does not run
      // inside the database transaction.
      val documentation = fetchDocumentation(editor, documentPath, completionItem)
      change(CompletionDocumentationCompletionDocumentationProviderClosure2x2x1(completionSession, editor, documentation))
    }
    else {
      // Nothing to show: remove the documentation popup of this session, if there is one
      change {
        // lookupOne yields a single match or null. With null the safe call skips delete, so
        // clearing an already absent popup does nothing.
        lookupOne(CompletionDocumentationCompletionDocumentationProviderClosure2x2x2x1, completionSession)
          ?.let { delete(it) }
      }
    }
  }
}
