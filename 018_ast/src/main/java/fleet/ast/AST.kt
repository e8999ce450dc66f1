package fleet.ast

import andel.operation.Operation
import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** A parsed text: its syntax tree, moved along by each edit until it is parsed again. */
interface AST<out T> {
  /** The root node of the tree, covering the whole text. */
  fun root(): SyntaxNode

  /** The tree that highlighters walk; the plain tree unless a language adds nodes for highlighting. */
  fun rootForHighlighting(): SyntaxNode = root()

  /** This tree with its offsets moved by [edit], which turned [oldText] into [newText]. */
  fun adjust(oldText: Text, newText: Text, edit: Operation): AST<T>
}
