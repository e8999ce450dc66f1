package fleet.language.json

import fleet.api.FileAddress
import fleet.compose.theme.text.matches
import fleet.frontend.code.completion.createCompletionPrefixMatcher
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.common.Schema
import fleet.schema.common.SchemaDataKindMetaKey
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCheckingApi
import fleet.schema.frontend.Selection
import fleet.schema.frontend.getCompletionItemPriorityProviders
import fleet.schema.protocol.SchemaDataKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

// Runs the block in a child scope and logs the message when it yields null.
internal suspend fun <T: Any> ensure(message: String, block: suspend CoroutineScope.() -> T?): T? =
  coroutineScope(block).also { if (it == null) SchemaCheckingApi.logger.debug(message) }

internal suspend fun Schema.asFlow(
  selection: Selection,
  description: NodeDescription?,
  fileAddress: FileAddress?,
): Flow<CompletionEvent> {

  // Camel-case and point matching are off, so only a plain prefix of the candidate text matches.
  val prefixMatcher = createCompletionPrefixMatcher(
    prefix = selection.prefix,
    caseSensitive = false,
    typoTolerant = false
  )

  // priority providers (if any) used to prioritize these completions
  val dataKind = meta[SchemaDataKindMetaKey]
  // No data kind in the schema meta means no providers, so items keep their own priorities.
  val providers = (if (dataKind == null) null else getCompletionItemPriorityProviders(dataKind)) ?: emptyList()

  return this.allAsFlow(
    selection = selection,
    description = description,
    fileAddress = fileAddress
  ).mapNotNull { completionEvent ->
    when (completionEvent) {
      is CompletionItem.Basic -> {
        // Basic items are assumed to always carry insert text; a null here throws.
        val text = completionEvent.insertText!!
        // The matcher sees the typed prefix minus the part the item replaces, plus the insert
        // text; e.g. prefix "ab", prefixLength 1, text "bc" gives "abc".
        if (!prefixMatcher.matches(selection.prefix.take(selection.prefix.length - completionEvent.prefixLength) + text)) null
        else {
          // Providers apply in list order and each overwrites both priorities, so the last
          // provider's values win; an empty list leaves the item unchanged.
          providers.fold(completionEvent) { event, provider ->
            val priorityMinor = provider.getPriorityMinor(
              event, this@asFlow, selection, description, fileAddress)
            val priorityMajor = provider.getPriorityMajor(
              event, this@asFlow, selection, description, fileAddress)
            event.copy(priorityMajor = priorityMajor, priorityMinor = priorityMinor)
          }
        }
      }
      is CompletionItem.Snippet -> {
        // Snippets are matched by their key, not by inserted text, and without trimming the
        // prefix.
        if (!prefixMatcher.matches(completionEvent.key)) null
        else {
          providers.fold(completionEvent) { event, provider ->
            val priorityMinor = provider.getPriorityMinor(
              event, this@asFlow, selection, description, fileAddress)
            val priorityMajor = provider.getPriorityMajor(
              event, this@asFlow, selection, description, fileAddress)
            event.copy(priorityMajor = priorityMajor, priorityMinor = priorityMinor)
          }
        }
      }
      is CompletionItem -> error("Unexpected completion item: $completionEvent")
      else -> completionEvent
    }
  }

}
