// Stand-in for the markdown library's syntax tree.
package org.intellij.markdown.ast

import org.intellij.markdown.IElementType
import org.intellij.markdown.ast.visitors.Visitor

interface ASTNode {
  val type: IElementType
  val startOffset: Int
  val endOffset: Int
  val parent: ASTNode?
  val children: List<ASTNode>
}

abstract class ASTNodeImpl(override val type: IElementType) : ASTNode {
  override var parent: ASTNode? = null
    internal set
}

class LeafASTNode(type: IElementType, override val startOffset: Int, override val endOffset: Int) : ASTNodeImpl(type) {
  override val children: List<ASTNode> get() = emptyList()
  override fun toString(): String = "Leaf:${type.name}($startOffset..$endOffset)"
}

open class CompositeASTNode(type: IElementType, override val children: List<ASTNode>) : ASTNodeImpl(type) {
  init {
    for (c in children) (c as? ASTNodeImpl)?.parent = this
  }

  override val startOffset: Int get() = children.firstOrNull()?.startOffset ?: 0
  override val endOffset: Int get() = children.lastOrNull()?.endOffset ?: 0
  override fun toString(): String = "Composite:${type.name}($startOffset..$endOffset)"
}

fun ASTNode.getTextInNode(allFileText: CharSequence): CharSequence = allFileText.subSequence(startOffset, endOffset)

fun ASTNode.accept(visitor: Visitor) = visitor.visitNode(this)

fun ASTNode.acceptChildren(visitor: Visitor) {
  for (child in children) child.accept(visitor)
}
