// Stands in for the syntax tree node interface of the maker's syntax library.
package fleet.com.jetbrains.lang.syntax

/** A node of a syntax tree: its type, its text and offsets, and steps to its neighbours. */
interface SyntaxNode {
  val type: Any
  val text: CharSequence
  val startOffset: Long
  val endOffset: Long
  val errorMessage: String?
  val language: Any?

  fun parent(): SyntaxNode?
  fun firstChild(): SyntaxNode?
  fun lastChild(): SyntaxNode?
  fun nextSibling(): SyntaxNode?
  fun prevSibling(): SyntaxNode?

  /** The child whose range holds [offset], or null. */
  fun childByOffset(offset: Long): SyntaxNode?
}
