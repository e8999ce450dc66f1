/*
 * Builds a binary expression named by the element type's string, with a predicate that rejects
 * whitespace tokens.
 */
package fleet.language.java

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.BinaryExpression

internal class JavaBinaryExpression(elementType: IElementType) : BinaryExpression(elementType.toString(), {
  it.type != TokenType.WHITE_SPACE
})
