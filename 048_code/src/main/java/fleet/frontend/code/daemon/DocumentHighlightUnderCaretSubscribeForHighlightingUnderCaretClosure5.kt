/*
 * Takes a snapshot of an editor as a triple: the primary caret offset, the document text, and
 * whether any completion session or snippet component exists.
 */
package fleet.frontend.code.daemon

import andel.text.Text

import fleet.common.document.EditorEntity
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.snippets.SnippetComponentEntity
import fleet.frontend.editor.multiCaret

internal object DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure5 : (EditorEntity) -> Triple<Long, Text, Boolean> {
  /**
   * The flag counts every such entity in the database, not only those tied to this editor.
   */
  override fun invoke(editor: EditorEntity): Triple<Long, Text, Boolean> = Triple(editor.multiCaret.primaryCaret.offset,
                                                                                  editor.document.text,
                                                                                  CompletionSessionEntity.all().isNotEmpty() ||
                                                                                  SnippetComponentEntity.all().isNotEmpty())
}
