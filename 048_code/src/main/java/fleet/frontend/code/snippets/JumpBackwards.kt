package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope

/**
 * Moves [snippet] back to its previous tab stop in [editor]; at the first one it stays where it is.
 */
internal suspend fun jumpBackwards(editor: EditorEntity, snippet: SnippetComponentEntity, pluginScope: PluginScope) {
  if (!snippet.exists()) return
  val indices = tabstopIndices(snippet)
  val current = indices.indexOfFirst { it.index == snippet.index }
  if (current <= 0) return
  val previous = indices.take(current).lastOrNull(SnippetsPreviousTabstopIndexTabstopIndicesBeforeClosure2) ?: return
  navigateIntoPlaceholder(editor, snippet, previous.index)
}
