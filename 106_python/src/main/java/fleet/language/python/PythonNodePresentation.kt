package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.com.jetbrains.python.psi.PyFileElementType
import fleet.frontend.lang.PresentableNodeAspect

/**
 * A Python declaration in the structure view: named by its identifier child, or by its kind
 * ([nodeName]) when it has none.
 */
abstract class PythonNodePresentation : PresentableNodeAspect {
  /** The kind of the declaration ("class", "function", ...), shown when it has no name. */
  abstract fun nodeName(node: SyntaxNode): String

  override fun id(node: SyntaxNode): SyntaxNode? = node.children().firstOrNull { it.type == PyTokenTypes.IDENTIFIER }

  override fun presentation(node: SyntaxNode): String = id(node)?.text?.toString() ?: nodeName(node)

  /** Whether the declaration stands directly in the file, not in a class or function body. */
  protected fun isTopLevel(node: SyntaxNode): Boolean =
    generateSequence(node.parent()) { it.parent() }
      .firstOrNull { it.type == PyElementTypes.CLASS_DECLARATION || it.type == PyElementTypes.FUNCTION_DECLARATION || it.type == PyFileElementType.INSTANCE }
      ?.type == PyFileElementType.INSTANCE

  /** Whether an ancestor (not the node itself) has the given type. */
  protected fun SyntaxNode.isInside(type: Any): Boolean =
    generateSequence(parent()) { it.parent() }.any { it.type == type }

  /** The decorator calls written above the declaration. */
  protected val SyntaxNode.decorators: Sequence<SyntaxNode>
    get() = children().filter { it.type == PyElementTypes.DECORATOR_LIST }.flatMap { it.children() }
      .filter { it.type == PyElementTypes.DECORATOR_CALL }
}

/** A variable assigned at the top level or in a class body. */
internal object PythonTargetExpressionPresentation : PythonNodePresentation() {
  override fun nodeName(node: SyntaxNode): String = "variable"

  override fun icon(node: SyntaxNode): elnovia.model.ThemeKey<String> = fleet.frontend.icons.IconKeys.Nodes.variable
}
