/*
 * Builds completion items for dotted color keys from the trie held by the ColorsKeyTrieEntity, or
 * returns an empty flow when that lookup yields none. Each variant the trie returns for the typed
 * prefix becomes an item whose trigger and quick doc hold the full key, and it replaces the whole
 * typed prefix.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.api.FileAddress
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow

object ColorsKeyCompleter : SchemaCompleter {
  override suspend fun getCompletionEvents(selection: Selection, description: NodeDescription?, fileAddress: FileAddress?): Flow<CompletionItem> {
    return ColorsKeyTrieEntity.singleOrNull()?.trie?.let { trie ->
      // part of the typed prefix up to and including its last '.'
      val insertPrefix = run {
        // Scans backwards for the last dot, so the prefix "editor.bg" gives "editor." and a prefix
        // with no dot gives "".
        for(x in selection.prefix.length - 1 downTo 0) {
          if(selection.prefix[x] == '.') {
            return@run selection.prefix.substring(0, x + 1)
          }
        }

        ""
      }

      // A variant starting with '.' is appended to the whole prefix; for example, "editor" plus
      // ".fg" gives "editor.fg".
      trie.getVariantsByPrefix(selection.prefix).map { newKey ->
        val insertPrefix = if(newKey.startsWith('.')) selection.prefix else insertPrefix

        CompletionItem.Basic(
          id = UID.random(),
          triggers = setOf(insertPrefix + newKey),
          display = newKey,
          quickDoc = (insertPrefix + newKey),
          score = null,
          kindName = "string",
          icon = null,
          presentInContext = false,
          tags = setOf(),
          replaceLen = selection.prefix.length,
          deferredQuickDocId = 0,
          quickDocHandle = 0,
          params = emptyList()
        )
      }.asFlow()
    } ?: emptyFlow()
  }
}
