/*
 * Lets a bracket-owning node sort a child into left bracket, right bracket or bracketed content.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface PythonBracketsOwner {
  fun isLeftBracket(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean
  fun isRightBracket(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean
  fun isInsideBrackets(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean
}
