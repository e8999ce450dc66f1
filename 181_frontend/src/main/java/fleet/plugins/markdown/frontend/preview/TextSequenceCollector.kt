/*
 * Converts rete query matches to plain strings and forwards each match's Text content to the
 * downstream collector.
 */
package fleet.plugins.markdown.frontend.preview

import andel.text.Text
import andel.text.charSequence
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

class TextSequenceCollector(private val downstream: FlowCollector<String>) : FlowCollector<Match<*>> {
  override suspend fun emit(value: Match<*>) {
    // The cast throws if a match value is neither null nor a Text.
    val textView = (value.value as Text?)?.view()
    val charSequence = textView?.charSequence()
    // Skip matches without a document text instead of rendering "null"
    val text = charSequence?.toString()
    if (text != null) {
      downstream.emit(text)
    }
  }
}
