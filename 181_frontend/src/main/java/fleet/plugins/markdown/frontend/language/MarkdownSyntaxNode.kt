package fleet.plugins.markdown.frontend.language

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import org.intellij.markdown.IElementType

/**
 * The syntax tree view of a markdown node; children are wrapped on first use and know their place
 * among their siblings.
 */
class MarkdownSyntaxNode private constructor(
  val astNode: MarkdownAstNode,
  private val parentNode: MarkdownSyntaxNode?,
  private val indexInParent: Int,
) : SyntaxNode {
  constructor(root: MarkdownAstNode) : this(root, null, 0)

  override val type: IElementType get() = astNode.type
  override val text: CharSequence get() = astNode.text
  override val startOffset: Long get() = astNode.startOffset.toLong()
  override val endOffset: Long get() = astNode.endOffset.toLong()
  override val errorMessage: String? get() = null
  override val language: Any? get() = null

  private val kids: List<MarkdownSyntaxNode> by lazy {
    astNode.children().mapIndexed { index, child -> MarkdownSyntaxNode(child, this, index) }
  }

  override fun parent(): SyntaxNode? = parentNode
  override fun firstChild(): SyntaxNode? = kids.firstOrNull()
  override fun lastChild(): SyntaxNode? = kids.lastOrNull()
  override fun nextSibling(): SyntaxNode? = parentNode?.kids?.getOrNull(indexInParent + 1)
  override fun prevSibling(): SyntaxNode? = if (indexInParent == 0) null else parentNode?.kids?.getOrNull(indexInParent - 1)

  override fun childByOffset(offset: Long): SyntaxNode? =
    kids.firstOrNull { offset >= it.startOffset && offset < it.endOffset }

  override fun toString(): String = "MarkdownSyntaxNode($type, $startOffset..$endOffset)"
}
