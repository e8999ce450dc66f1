package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope

/**
 * Moves [snippet] on to its next tab stop in [editor]; reaching the final tab stop, or having none after the current
 * one, ends the snippet with success.
 */
internal suspend fun jumpForward(editor: EditorEntity, snippet: SnippetComponentEntity, pluginScope: PluginScope) {
  if (!snippet.exists()) return
  val indices = tabstopIndices(snippet)
  val current = indices.indexOfFirst { it.index == snippet.index }
  val next = indices.drop(current + 1).firstOrNull(SnippetsNextTabstopIndexTabstopIndicesAfterClosure2)
  if (next == null) {
    finishSnippet(snippet, SnippetFinishResult.SUCCESS)
    return
  }
  navigateIntoPlaceholder(editor, snippet, next.index)
  if (next.index == 0) {
    finishSnippet(snippet, SnippetFinishResult.SUCCESS)
  }
}
