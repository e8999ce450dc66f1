/*
 * Turns each string from an upstream Flow<String> into a basic completion item with a new random
 * UID, then passes it on to the downstream collector.
 */
package fleet.language.json

import fleet.api.codeinsight.StandardProtocolIcons
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.Selection
import fleet.util.UID
import kotlinx.coroutines.flow.FlowCollector

class DynamicSchemaItemCollector<T : Any>(private val downstream: FlowCollector<CompletionItem.Basic>,
                                          private val selection: Selection) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    val uid: UID = UID.random()
    // If the selection is already enquoted, the value is used as it is. Otherwise it is wrapped in
    // double quotes, so abc becomes "abc".
    val text: String = if (selection.enquoted) value else {
      buildString {
        append("\"")
        append(value)
        append("\"")
      }
    }
    // The text is passed both as a one-element set and as the fourth argument, and the selection's
    // prefix length is passed too.
    val item = CompletionItem.Basic(uid,
                                    setOf(text),
                                    null,
                                    text,
                                    null,
                                    "Formatter",
                                    StandardProtocolIcons.type,
                                    true,
                                    emptySet(),
                                    selection.prefix.length,
                                    0,
                                    0L,
                                    emptyList())
    downstream.emit(item)
  }
}
