package fleet.frontend.code.snippets

import fleet.common.document.EditorEntity
import fleet.common.document.languageId

/**
 * The prefix that ends [lineText] and the first snippet registered under it, taking the longest such prefix; a
 * prefix counts only when it is not the tail of a longer word.
 */
internal fun snippetBeforeCaret(editor: EditorEntity, lineText: String): Pair<String, SnippetDescriptor>? {
  val snippets = snippetsByLanguage(editor.document.languageId) ?: return null
  return snippets.entries
    .filter { (prefix, descriptors) ->
      prefix.isNotEmpty() && descriptors.isNotEmpty() && lineText.endsWith(prefix) &&
      (prefix.length == lineText.length || !isWordChar(prefix.first()) || !isWordChar(lineText[lineText.length - prefix.length - 1]))
    }
    .maxByOrNull { it.key.length }
    ?.let { (prefix, descriptors) -> prefix to descriptors.first() }
}

private fun isWordChar(c: Char): Boolean = c.isLetterOrDigit() || c == '_'
