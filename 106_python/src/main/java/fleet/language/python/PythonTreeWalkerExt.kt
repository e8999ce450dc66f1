/*
 * Provides helpers for navigating a Python syntax tree upward or to specific children. The
 * ancestor-based helpers return the nearest match or null, and the child-based ones look only at
 * direct children.
 */
package fleet.language.python

import fleet.ast.NodeAspectMap
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.com.jetbrains.python.psi.PyElementType
import fleet.com.jetbrains.python.psi.PyFileElementType
import fleet.frontend.lang.NodeIndentAspect

/**
 * Stops climbing at the first ancestor whose indent aspect is a PythonScopeBlock, and returns null
 * if no STATEMENT_LIST appears before that point. A node type that itself implements
 * NodeIndentAspect takes precedence over the map entry.
 */
fun SyntaxNode.findContainingStatementList(indentAspects: NodeAspectMap<NodeIndentAspect>): SyntaxNode? {
  return ancestors().takeWhile { syntaxNode ->
    val nodeAspect = syntaxNode.type as? NodeIndentAspect ?: indentAspects.get(syntaxNode.type)
    nodeAspect !is PythonScopeBlock
  }.firstOrNull { syntaxNode ->
    syntaxNode.type == PyElementTypes.STATEMENT_LIST
  }
}

/**
 * Returns the nearest strict ancestor whose parent is a statement list or the file. For a name
 * inside `x = f(y)`, that is the assignment. For a node that is itself a statement, it is the
 * enclosing compound statement.
 */
fun SyntaxNode.findContainingStatement(): SyntaxNode? {
  return ancestors(includeSelf = false).firstOrNull { sn ->
    val type = sn.parent()?.type
    type == PyElementTypes.STATEMENT_LIST || type == PyFileElementType.INSTANCE
  }
}

/**
 * Checks only direct children, so identifiers nested deeper are not found.
 */
fun SyntaxNode.getIdentifier(): SyntaxNode? {
  return children().firstOrNull {
    it.type == PyTokenTypes.IDENTIFIER
  }
}

/**
 * Walks from the parent upward, nearest first. The node itself is never tested, and null is
 * returned at the root.
 */
fun SyntaxNode.findParent(cond: (SyntaxNode) -> Boolean): SyntaxNode? {
  var parent = parent()
  while (parent != null) {
    if (cond(parent)) return parent
    parent = parent.parent()
  }
  return null
}

fun SyntaxNode.findParentOfType(type: PyElementType): SyntaxNode? =
  findParent { it.type == type }

/**
 * Only the first DECORATOR_LIST child is read, and an empty list is returned when there is none.
 */
fun SyntaxNode.getDecorators(): List<SyntaxNode> =
  children().find { it.type == PyElementTypes.DECORATOR_LIST }
    ?.children()
    ?.filter { it.type == PyElementTypes.DECORATOR_CALL }
    ?.toList() ?: emptyList()
