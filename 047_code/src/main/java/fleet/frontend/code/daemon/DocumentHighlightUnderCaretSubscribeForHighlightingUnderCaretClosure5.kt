/*
 * Takes a snapshot from an editor of the inputs that under-caret highlighting reacts to.
 */
package fleet.frontend.code.daemon

import andel.text.Text
import com.jetbrains.rhizomedb.byEntityType
import fleet.common.document.EditorEntity
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.snippets.SnippetComponentEntity
import fleet.frontend.editor.multiCaret

internal object DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure5 : (EditorEntity) -> Triple<Long, Text, Boolean> {
  // Caret offset, document text, and whether a completion or snippet session is active
  override fun invoke(editor: EditorEntity): Triple<Long, Text, Boolean> {
    // Only the primary caret is read, so extra carets leave the result unchanged. The session flag
    // counts completion and snippet entities of those types with no filter by this editor.
    return Triple(
      editor.multiCaret.primaryCaret.offset,
      editor.document.text,
      byEntityType(CompletionSessionEntity::class).isNotEmpty() || byEntityType(SnippetComponentEntity::class).isNotEmpty()
    )
  }
}
