package fleet.plugins.dotnet.frontend.features.proj

import fleet.api.codeinsight.ProtocolIcon
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.UID

/**
 * A plain item for the msbuild smart handlers: [insertText] replaces the last [selectionLength]
 * typed characters. The typed [prefix] is kept among the lookup strings, so the item survives
 * prefix filtering even when it does not start with what was typed (the handlers rank by
 * [priority] and [matchingScore] instead, lower first).
 */
fun completionItem(
  insertText: String,
  selectionLength: Int,
  prefix: String,
  matchingScore: Long = 0L,
  priority: Int = 0,
  type: String = "",
  iconUrl: ProtocolIcon? = null,
  details: String? = null,
): CompletionItem.Basic =
  CompletionItem.Basic(
    uid = UID.random(),
    lookupStrings = setOf(insertText, prefix),
    label = insertText,
    insertText = insertText,
    tailText = details,
    typeText = type,
    icon = iconUrl,
    caseSensitive = true,
    tags = emptySet(),
    prefixLength = selectionLength,
    priorityMajor = priority,
    priorityMinor = matchingScore,
  )

/**
 * An item that inserts [targetText] (with its `<caret>` marker taken out and the caret put there)
 * in place of the last [selectionLength] typed characters, shows [insertText] as its label, and
 * runs [actions] after insertion.
 */
fun codeActionCompletion(
  insertText: String,
  targetText: String,
  selectionLength: Int,
  iconUrl: ProtocolIcon,
  prefix: String,
  actions: List<DaemonApi.QuickFixResponseAction> = emptyList(),
): CompletionItem.DeclarativeInsert =
  codeActionCompletion(
    label = insertText,
    textWithCaret = targetText,
    prefixLength = selectionLength,
    icon = iconUrl,
    searchTag = prefix,
    codeActions = actions,
  )
