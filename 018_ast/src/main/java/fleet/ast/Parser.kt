package fleet.ast

import andel.text.Text
import fleet.util.CancellationToken

/** Builds the syntax tree of a text, possibly reusing [adjustedTree], the previous tree moved by the edits since. */
interface Parser {
  fun parse(text: Text, adjustedTree: AST<*>? = null, cancellationToken: CancellationToken): AST<*>
}
