package fleet.mercury.frontend

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.BinaryExpression

/**
 * Indent of a multiline operator expression: operands are the children that are no comment or
 * whitespace, aligned as the editor config says.
 */
class SwiftBinaryExpression(type: IElementType) :
  BinaryExpression(type.toString(), SwiftBinaryExpressionClosure, SwiftBinaryExpressionClosure2)
