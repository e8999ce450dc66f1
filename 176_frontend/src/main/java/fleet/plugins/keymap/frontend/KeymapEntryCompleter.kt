/*
 * Offers keymap completions as snippets: each known trigger becomes an insertion that pairs a
 * "key" holding its current shortcut with an "action" naming it, shaped to fit where the caret is.
 * Triggers and shortcuts are read from entities and joined by trigger ident. When the surrounding
 * object already names an action, only the missing key is offered. The private snippet helper
 * builds every item with the same filtering, icon and quote handling.
 */
package fleet.plugins.keymap.frontend

import fleet.api.FileAddress
import fleet.api.codeinsight.StandardProtocolIcons
import fleet.frontend.keymap.KeymapEntity
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.get
import fleet.language.json.parser.jsonObjectKeys
import fleet.protocol.code.completion.AdditionalTextEdit
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.PropertyOf
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

internal object KeymapEntryCompleter : SchemaCompleter {
  override suspend fun getCompletionEvents(selection: Selection, description: NodeDescription?, fileAddress: FileAddress?): Flow<CompletionEvent> {
    val triggers = TriggerListEntity.all().firstOrNull()?.triggers ?: return emptyFlow()
    // No completions are offered unless exactly one keymap exists; zero or several both end here.
    val shortcuts = KeymapEntity.all().singleOrNull()?.shortcuts ?: return emptyFlow()
    // If two shortcuts share a trigger ident, the later one's chord wins.
    val shortcutsByAction = shortcuts.associate { it.trigger.ident to it.chord }

    // Sibling keys of the enclosing object decide which properties the snippet still has to add.
    val siblings = if (description is PropertyOf) description.parent.jsonObjectKeys() else emptySet()
    // An object that already names an action can only be completed with its key
    if (description is PropertyOf && "action" in siblings) {
      return if ("key" !in siblings) {
        // Looks up the named action's current chord so the key placeholder starts with it; an
        // unknown action leaves the placeholder empty.
        val shortcut = description.parent["action"]?.valueNode?.asJsonString()?.let { shortcutsByAction[it] }
        // When the caret is already inside quotes, the label drops its own quotes so it still
        // matches the typed text.
        val key = if (selection.enquoted) "key" else "\"key\""
        return flowOf(snippet(shortcut?.presentableText(), key, """"key": "${'$'}{1:${shortcut?.toKeymapRepresentation() ?: ""}}"${'$'}{0}""", selection, 0))
      }
      else {
        emptyFlow()
      }
    }

    // The index becomes the minor priority, so items keep the trigger list's order.
    return triggers.mapIndexed { i, entry ->
      val shortcut = shortcutsByAction[entry.trigger]
      snippet(
        description = entry.actions,
        key = entry.trigger + if (shortcut != null) " (${shortcut.presentableText()})" else "",
        """${if (entry.actions.isNotEmpty()) """// "${entry.actions}"
"""
        else ""}${
          when (description) {
            is PropertyOf -> when {
              "key" in siblings -> """"action": "${entry.trigger}"${'$'}{0}"""
              else -> """"key": "${'$'}{1:${shortcut?.toKeymapRepresentation() ?: ""}}", "action": "${entry.trigger}"${'$'}{0}"""
            }
            else -> """{"key": "${'$'}{1:${shortcut?.toKeymapRepresentation() ?: ""}}", "action": "${entry.trigger}"}${'$'}{0}"""
          }
        }""", selection, i.toLong())
    }.asFlow()
  }

  /**
   * When the text is enquoted, the extra edit deletes the surrounding quotes, one character on
   * each side, because every snippet writes its own quotes.
   */
  private fun snippet(description: String?, key: String, textMateSnippet: String, selection: Selection, priorityMinor: Long): CompletionItem.Snippet {
    // The snippet is filtered by its key alone and replaces the typed prefix.
    return CompletionItem.Snippet(description,
                                  key,
                                  textMateSnippet,
                                  emptyList(),
                                  false,
                                  icon = StandardProtocolIcons.record,
                                  lookupStrings = setOf(key),
                                  uid = UID.random(),
                                  prefixLength = selection.prefix.length,
                                  priorityMajor = 0,
                                  priorityMinor = priorityMinor,
                                  additionalTextEdits = if (selection.enquoted) listOf(AdditionalTextEdit(selection.startOffset - 1, selection.endOffset + 1, "")) else emptyList())
  }
}
