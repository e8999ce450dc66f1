// Stands in for the built-tree getter of the maker's parser builder.
package fleet.com.intellij.lang

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.parsing.builder.MarkerNode
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

/** The tree of the markers done so far; only the marker-recording builder builds one. */
val PsiBuilder.treeBuilt: ASTNode
  get() {
    val builder = this as? MarkerPsiBuilder ?: throw IllegalStateException("no tree for builder ${this::class}")
    return MarkerASTNode(builder, builder.buildTree().root)
  }

/** A node of a marker tree, over the text of its lexemes. */
class MarkerASTNode(private val builder: MarkerPsiBuilder, val node: MarkerNode) : ASTNode {
  private fun offset(lexeme: Int): Int =
    if (lexeme < builder.tokens.lexemeCount) builder.tokens.lexStart(lexeme) else builder.tokens.textLength

  override val elementType: IElementType get() = node.type
  override val startOffset: Int get() = offset(node.startLexeme)
  override val text: String get() = builder.text.subSequence(startOffset, offset(node.endLexeme)).toString()
  val children: List<MarkerASTNode> get() = node.children.map { MarkerASTNode(builder, it) }
}
