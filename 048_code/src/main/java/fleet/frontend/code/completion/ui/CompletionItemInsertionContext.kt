package fleet.frontend.code.completion.ui

import andel.undo.UndoGroupKey
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.code.completion.CompletionUndoGroupKey
import fleet.protocol.code.completion.CompletionItem
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

/**
 * How one completion item is inserted: the text the frontend puts at every caret at once, the edits
 * it adds, and the insert handler of the completion service that runs afterwards, all in one undo
 * group.
 */
sealed class CompletionItemInsertionContext(
  val item: CompletionItem,
  val completionChar: Char,
  val scope: CoroutineScope,
) {
  val undoGroupKey: UndoGroupKey = CompletionUndoGroupKey("Insert completion item", UID.random())

  abstract val textToInsert: String

  /**
   * Edits that this kind of item makes in the editor after its text is inserted.
   */
  open fun applySpecificEdits(changeScope: ChangeScope, editor: EditorEntity) {}

  class AsBasic(val basic: CompletionItem.Basic, scope: CoroutineScope, completionChar: Char = '\n')
    : CompletionItemInsertionContext(basic, completionChar, scope) {
    override val textToInsert: String = basic.insertText ?: basic.lookupStrings.first()
  }

  class AsDeclarativeInsert(val declarativeInsert: CompletionItem.DeclarativeInsert, scope: CoroutineScope, completionChar: Char = '\n')
    : CompletionItemInsertionContext(declarativeInsert, completionChar, scope) {
    override val textToInsert: String = declarativeInsert.insertText ?: declarativeInsert.lookupStrings.first()
  }

  class AsSnippet(val snippet: CompletionItem.Snippet, scope: CoroutineScope, completionChar: Char = '\n')
    : CompletionItemInsertionContext(snippet, completionChar, scope) {
    // none: the snippet's body goes in at the carets once the item's extra edits are made (createPostProcessCallableByCurrying)
    override val textToInsert: String = ""
  }
}
