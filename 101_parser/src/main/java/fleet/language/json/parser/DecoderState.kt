/*
 * Models where a decoder stands in a JSON syntax tree: either a single value node, or an iterator
 * over object properties, key and value nodes, or array elements, whose current node comes from
 * the last item produced.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal sealed interface DecoderState {
  val node: SyntaxNode

  data class Value(override val node: SyntaxNode) : DecoderState

  data class Object(private val seq: Sequence<JsonObjectProperty>) : DecoderState, RememberingIteratorOf<JsonObjectProperty>(seq) {
    override val node: SyntaxNode
      get() = lastValue!!.valueNode
  }

  /**
   * Each property yields two items: its key tagged 0, then its value tagged 1. An object with two
   * properties therefore takes four steps.
   */
  data class Mapping(private val seq: Sequence<JsonObjectProperty>) : DecoderState, RememberingIteratorOf<Pair<Int, SyntaxNode>>(
    seq.flatMap { listOf(0 to it.keyNode, 1 to it.valueNode) }
  ) {
    override val node: SyntaxNode
      get() = lastValue!!.second
  }

  data class Array(private val seq: Sequence<SyntaxNode>) : DecoderState, RememberingIteratorOf<IndexedValue<SyntaxNode>>(seq.withIndex()) {
    override val node: SyntaxNode
      get() = lastValue!!.value
  }
}
