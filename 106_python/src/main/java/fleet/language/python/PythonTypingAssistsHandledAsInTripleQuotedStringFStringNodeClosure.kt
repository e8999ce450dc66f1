/*
 * Predicate that matches syntax nodes whose element type is the Python f-string node; a node of
 * any other type yields false.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyElementTypes

internal object PythonTypingAssistsHandledAsInTripleQuotedStringFStringNodeClosure : (fleet.com.jetbrains.lang.syntax.SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    return node.type == PyElementTypes.FSTRING_NODE
  }
}
