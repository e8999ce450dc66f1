/*
 * Renders Go type nodes from the syntax tree as short display strings such as "map[K]V", "*T" or
 * "func(a int) error". printType switches on the node's element type and recurses into child type
 * nodes. printSignature, printParams and printResult build function signatures and call printType
 * for each parameter and result. appendType joins a label with its printed type. Struct bodies and
 * non-empty interfaces are collapsed to "{...}".
 */
package fleet.language.go

import fleet.com.goide.GoTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild

/**
 * printType uses isType to pick child type nodes, so a kind missing from this set is skipped when
 * it appears nested.
 */
val goTypeNodes: TokenSet = TokenSet.create(
  GoTypes.TYPE,
  GoTypes.POINTER_TYPE,
  GoTypes.PAR_TYPE,
  GoTypes.MAP_TYPE,
  GoTypes.ARRAY_OR_SLICE_TYPE,
  GoTypes.STRUCT_TYPE,
  GoTypes.INTERFACE_TYPE,
  GoTypes.CHANNEL_TYPE,
  GoTypes.FUNCTION_TYPE
)

/**
 * Scans rightward only and returns the first sibling that satisfies cond, or null if none does.
 */
internal fun SyntaxNode.findNextSibling(cond: (SyntaxNode) -> Boolean): SyntaxNode? {
  var sibling = this.nextSibling()
  while (sibling != null) {
    if (cond(sibling))
      return sibling
    else
      sibling = sibling.nextSibling()
  }
  return null
}

internal fun SyntaxNode.isType() = goTypeNodes.contains(this.type as? IElementType)

/**
 * Returns null for a null node or an unhandled kind, so callers can drop types they cannot print.
 */
internal fun printType(node: SyntaxNode?): CharSequence? {
  if (node == null) return null
  return when (node.type) {
    GoTypes.TYPE -> {
      val type = printType(node.firstChild())
      // Any type arguments are appended to the base name, so "List" with "[int]" becomes
      // "List[int]".
      val typeArgs = findFirstChild(node, GoTypes.TYPE_ARGUMENTS)
      "$type${printTypeArgs(typeArgs)}"
    }
    GoTypes.TYPE_REFERENCE_EXPRESSION -> node.text
    GoTypes.MAP_TYPE -> {
      // The first two type children are the key and the value. If either is missing or cannot be
      // printed, only "map" is shown.
      val types = children(node).filter { it.isType() }
      val keyType = printType(types.elementAtOrNull(0))
      val valType = printType(types.elementAtOrNull(1))
      if (keyType != null && valType != null) "map[$keyType]$valType"
      else "map"
    }
    GoTypes.ARRAY_OR_SLICE_TYPE -> {
      val elemType = printType(children(node).filter { it.isType() }.firstOrNull()) ?: return null
      // The token after the opening bracket decides the length. A literal gives "[4]int", and any
      // other token (a slice's closing bracket, or a length that is not a literal) gives "[]int".
      val size = node.firstChild()?.nextSibling()?.let {
        if (it.type == GoTypes.LITERAL) it.text
        else ""
      } ?: return null
      "[$size]$elemType"
    }
    GoTypes.POINTER_TYPE -> {
      val type = printType(findFirstChild(node) { it.isType() }) ?: return null
      "*$type"
    }
    GoTypes.FUNCTION_TYPE -> {
      val signature = findFirstChild(node, GoTypes.SIGNATURE)
      "func${printSignature(signature)}"
    }
    GoTypes.CHANNEL_TYPE -> {
      val arrow = findFirstChild(node, GoTypes.ARROW)
      val chan = findFirstChild(node, GoTypes.CHAN)
      // the arrow's position relative to `chan` gives the channel direction
      val chanType = if (chan != null && arrow != null) {
        // For example, "<-chan int" for receive-only and "chan<- int" for send-only.
        if (arrow.startOffset < chan.startOffset) "<-chan"
        else "chan<-"
      } else "chan"
      // With no printable element type, only "chan" is returned and any direction is dropped.
      val elementType = printType(findFirstChild(node) { it.isType() }) ?: return "chan"
      "$chanType $elementType"
    }
    GoTypes.PAR_TYPE -> {
      val type = printType(findFirstChild(node) { it.isType() }) ?: return null
      "($type)"
    }
    GoTypes.STRUCT_TYPE -> "struct {...}"
    GoTypes.INTERFACE_TYPE -> {
      val lBrace = findFirstChild(node, GoTypes.LBRACE)
      // The interface counts as empty only when the closing brace directly follows the opening
      // one.
      val isEmpty = lBrace?.nextSibling()?.type == GoTypes.RBRACE
      if (isEmpty) "interface{}"
      else "interface {...}"
    }
    else -> null
  }
}

private fun printTypeArgs(node: SyntaxNode?): CharSequence {
  if (node == null) return ""
  val typeParams = children(node)
    .filter { it.isType() }
    .map { printType(it) }
    .filterNotNull()
    .joinToString()
  // Arguments that fail to print are dropped, and if none remain nothing is appended instead of
  // "[]".
  return if (typeParams.isNotEmpty()) "[$typeParams]" else ""
}

internal fun printSignature(node: SyntaxNode?): CharSequence {
  val paramsNode = node?.let { findFirstChild(it, GoTypes.PARAMETERS) }
  val resultNode = node?.let { findFirstChild(it, GoTypes.RESULT) }
  return "${printParams(paramsNode)}${printResult(resultNode)}"
}

private fun printParams(paramsNode: SyntaxNode?): CharSequence {
  if (paramsNode == null) return "()"
  return children(paramsNode)
    .filter { it.type == GoTypes.PARAMETER_DECLARATION }
    .map { printParamDeclaration(it) }
    .filterNotNull()
    .joinToString(prefix = "(", postfix = ")")
}

internal fun printParamDeclaration(node: SyntaxNode?): CharSequence? {
  val type = printType(node?.let { findFirstChild(it) { it.isType() } }) ?: return null
  // Names are joined with ", " before the type, as in "a, b int", and an unnamed parameter prints
  // as the type alone.
  val paramNames = node?.let { children(it).filter { it.type == GoTypes.PARAM_DEFINITION }.joinToString { it.text } } ?: ""
  return if (paramNames.isEmpty()) "$type" else "$paramNames $type"
}

private fun printResult(resultNode: SyntaxNode?): CharSequence {
  // A single result prints as " T", a parenthesized list prints like parameters, as in " (int,
  // error)", and no result gives "".
  val resultType = resultNode?.let { findFirstChild(it) { it.isType() } }
  if (resultType != null) {
    return printType(resultType)?.let { " $it" } ?: ""
  }
  val params = resultNode?.let { findFirstChild(it, GoTypes.PARAMETERS) }
  if (params != null) {
    return " ${printParams(params)}"
  }
  return ""
}

internal fun CharSequence?.appendType(typeFn: () -> SyntaxNode?): String? {
  // A null or empty label gives null. If the type cannot be printed, the label stands alone, e.g.
  // "x" instead of "x: int".
  if (this == null || isEmpty()) return null
  val type = printType(typeFn())
  return if (type.isNullOrEmpty()) "$this" else "$this: $type"
}
