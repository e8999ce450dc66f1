package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity

/**
 * Whether Tab at the primary caret of [editor] would insert a snippet: a snippet of the document's language has the
 * word before the caret as its prefix, or an external snippets provider can expand the text before the caret.
 */
internal fun isSnippetAvailable(editor: EditorEntity): Boolean {
  if (!editor.exists()) return false
  val lineText = lineTextUpToCaret(editor)
  return snippetBeforeCaret(editor, lineText) != null || availableExternalSnippetsProvider(editor, lineText) != null
}
