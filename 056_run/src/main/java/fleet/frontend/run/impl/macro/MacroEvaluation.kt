/*
 * Macro helpers built on a MacroEvaluator: completion items for $NAME$ macros being typed, an
 * Operation that rewrites known literal values into macro references, and macro expansion through
 * JSON trees, which passes each string to expandMacros and rebuilds the structure around the
 * results.
 */
package fleet.frontend.run.impl.macro

import andel.operation.Operation
import andel.operation.compose
import andel.text.Text
import andel.text.charSequence
import andel.text.replaceOperation
import fleet.api.codeinsight.StandardProtocolIcons
import fleet.frontend.run.api.macro.MacroEvaluator
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.Selection
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal fun MacroEvaluator.getMacroCompletionItems(selection: Selection): Flow<CompletionItem> {
  val openingSpecialSymbolPosition = selection.prefix.lastIndexOf('$')
  if (openingSpecialSymbolPosition == -1) return emptyFlow()

  // This is the text between the previous '$' and the last one, uppercased. If it names a known
  // macro, the last '$' closes it, so nothing is offered. Example: prefix "a $HOME$" gives HOME.
  val possiblePrevMacro = selection.prefix.take(openingSpecialSymbolPosition).substringAfterLast('$', "").uppercase()
  return if (availableExpandMacros.contains(possiblePrevMacro)) {
    emptyFlow()
  }
  else {
    val macroPrefix = selection.prefix.substring(openingSpecialSymbolPosition + 1)
    // Each match keeps the characters the user typed and appends the rest of the name, so "$ho"
    // against HOME yields "hoME".
    availableExpandMacros
      .filter { it.startsWith(macroPrefix, ignoreCase = true) }
      .map { macroPrefix + it.substring(macroPrefix.length) }
      .map {
        it.macroCompletionItem(
          macroPrefix.length + 1, // add leading "$" length to completion prefix length
          enquote = !selection.enquoted,
        )
      }
      .asFlow()
  }
}

private fun String.macroCompletionItem(
  prefixLength: Int,
  enquote: Boolean,
): CompletionItem.Basic {
  val finalText = "${"$"}${this}${"$"}".let { if (enquote) "\"${it}\"" else it }
  return CompletionItem.Basic(
    uid = UID.random(),
    lookupStrings = setOf(finalText),
    label = null,
    insertText = finalText,
    tailText = null,
    typeText = "macro",
    icon = StandardProtocolIcons.variable,
    caseSensitive = false,
    tags = emptySet(),
    prefixLength = prefixLength,
    priorityMajor = 1000,
    priorityMinor = 0L,
    additionalTextEdits = emptyList(),
  )
}

/**
 * Pairs are handled in collapsibleValues order, so later values are searched in text already
 * collapsed by earlier ones. Every replacement is composed onto the running operation, and with no
 * match the operation stays empty. Example: ("/home/u", "HOME") turns "/home/u/x" into "$HOME$/x".
 */
internal fun MacroEvaluator.collapseMacros(text: Text): Operation {
  var curText = text
  var composedOp = Operation.empty()
  collapsibleValues.forEach { (value, macroName) ->
    while (true) {
      val index = curText.view().charSequence().indexOf(value)
      if (index == -1) break
      val replaceOp = curText.view().replaceOperation(index, index + value.length, "$$macroName$")
      curText.mutableView().let { curTextView ->
        curTextView.edit(replaceOp)
        // Updating curText makes the next indexOf and replaceOperation use offsets in the edited
        // text.
        curText = curTextView.text()
      }
      composedOp = compose(composedOp, replaceOp)
    }
  }
  return composedOp
}

internal fun MacroEvaluator.expandJsonObject(jsonObject: JsonObject): JsonObject =
  JsonObject(jsonObject.mapValues { (_, value) -> expandJson(value) })

private fun MacroEvaluator.expandJsonPrimitive(json: JsonPrimitive): JsonPrimitive =
  if (!json.isString) {
    json
  }
  else {
    val content = json.content
    // Strings with no '$' are returned as the same instance without calling expandMacros.
    if (!content.contains('$')) {
      json
    }
    else {
      JsonPrimitive(expandMacros(content))
    }
  }

private fun MacroEvaluator.expandJsonArray(jsonArray: JsonArray): JsonArray =
  JsonArray(jsonArray.map(::expandJson))

/**
 * The unchecked cast holds because each branch returns the kind of element it was given.
 */
private fun <T : JsonElement> MacroEvaluator.expandJson(value: T): T =
  @Suppress("UNCHECKED_CAST")
  when (value) {
    is JsonPrimitive -> expandJsonPrimitive(value)
    is JsonObject -> expandJsonObject(value)
    is JsonArray -> expandJsonArray(value)
    else -> value
  }.let { it as T }
