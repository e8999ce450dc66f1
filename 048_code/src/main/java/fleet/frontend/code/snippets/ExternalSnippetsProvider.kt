package fleet.frontend.code.snippets

import fleet.common.document.EditorEntity

/** A source of snippets outside the snippet files (e.g. abbreviation expansion), asked at the caret. */
interface ExternalSnippetsProvider {
  /** Whether this provider can expand the text before the caret in this editor. */
  fun isAvailable(editorEntity: EditorEntity, lineTextUpToCaret: String): Boolean

  /** Expands the text before the caret into a snippet, if it can. */
  suspend fun tryToInsertSnippet(editor: EditorEntity, lineTextUpToCaret: String)
}
