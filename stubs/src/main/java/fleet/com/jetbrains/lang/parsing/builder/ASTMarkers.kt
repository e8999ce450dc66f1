// Stands in for the marker tree of the maker's parsing library.
package fleet.com.jetbrains.lang.parsing.builder

import fleet.com.intellij.psi.tree.IElementType

/** A node of a parsed tree over lexemes [startLexeme] until [endLexeme]; errors carry a message. */
class MarkerNode(
  val type: IElementType,
  val startLexeme: Int,
  val endLexeme: Int,
  val errorMessage: String?,
  val children: List<MarkerNode>,
)

/** A parsed tree: its root node over the lexemes of the text, and the lexemes the parser retyped. */
class ASTMarkers(val root: MarkerNode, val remapped: Map<Int, IElementType> = emptyMap()) {
  /** Nodes parsed later on demand; every node here is parsed at once, so there are none. */
  fun chameleons(): List<Pair<Int, ChameleonRef>> = emptyList()
}

/** A node parsed apart from its tree, with its own lexemes when it has some. */
class AstMarkersChameleon(val customLexemeStore: fleet.com.intellij.psi.ITokenSequence?, val ast: ASTMarkers)

/** A slot holding a chameleon once it is parsed. */
class ChameleonRef(var value: AstMarkersChameleon? = null) {
  fun set(chameleon: AstMarkersChameleon) { value = chameleon }
}
