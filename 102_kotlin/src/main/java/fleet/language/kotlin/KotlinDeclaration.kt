package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.lang.PresentableNodeAspect
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/** A declaration shown in the structure view: its name is its identifier child. */
internal abstract class KotlinDeclaration : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? = node.findFirstChild(KtTokens.IDENTIFIER)

  @JvmName("idOf")
  fun SyntaxNode.id(): SyntaxNode? = id(this)

  /** The declared type (return type of a function, type of a property), if written: the one after the colon, not a receiver's. */
  fun SyntaxNode.type(): SyntaxNode? = children().dropWhile { it.type != KtTokens.COLON }.firstOrNull { it.type == KtNodeTypes.TYPE_REFERENCE }

  fun SyntaxNode.params(): SyntaxNode? = findFirstChild(KtNodeTypes.VALUE_PARAMETER_LIST)
}
