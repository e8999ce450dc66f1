package fleet.language.xml

import andel.text.TextRange
import elnovia.model.ThemeKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.PresentableNodeAspect

/** An XML or HTML tag: shown by its name in structure views, folded after its name. */
object XmlTagDeclaration : PresentableNodeAspect, FoldableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? = node.name()

  override fun presentation(node: SyntaxNode): String? = node.xmlElementName()?.toString()

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.Tag

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true

  /** From the end of the tag name to the end of the tag, when there is something in between. */
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    val nameEnd = node.name()?.endOffset ?: return emptyList()
    return if (node.endOffset > nameEnd + 1) listOf(TextRange(nameEnd, node.endOffset)) else emptyList()
  }

  override fun placeholder(node: SyntaxNode): String = "..."
}
