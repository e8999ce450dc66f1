package fleet.language.javascript.formater

import boringFormatter.isToken
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.firstLeaf
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.language.xml.typeIs

/** The first token of this node, or the node itself when it is a token. */
internal fun SyntaxNode?.lToken(): SyntaxNode? = if (this == null) null else if (isToken()) this else firstLeaf()

/** The last token of this node, or the node itself when it is a token. */
internal fun SyntaxNode?.rToken(): SyntaxNode? = if (this == null) null else if (isToken()) this else lastLeaf()

private val jsAssignmentOperators = TokenSet.create(
  JSTokenTypes.GTGTEQ, JSTokenTypes.GTGTGTEQ, JSTokenTypes.LTLTEQ, JSTokenTypes.EQ, JSTokenTypes.PLUSEQ, JSTokenTypes.MINUSEQ,
  JSTokenTypes.MULTEQ, JSTokenTypes.DIVEQ, JSTokenTypes.ANDEQ, JSTokenTypes.OREQ, JSTokenTypes.XOREQ, JSTokenTypes.PERCEQ)

private val jsOperators = TokenSet.create(
  JSTokenTypes.GT, JSTokenTypes.GTGT, JSTokenTypes.LT, JSTokenTypes.PLUS, JSTokenTypes.MINUS, JSTokenTypes.DIV, JSTokenTypes.AND,
  JSTokenTypes.OR, JSTokenTypes.XOR, JSTokenTypes.PERC, JSTokenTypes.EQEQ, JSTokenTypes.LE, JSTokenTypes.GE, JSTokenTypes.NE,
  JSTokenTypes.ANDAND, JSTokenTypes.OROR, JSTokenTypes.PLUSPLUS, JSTokenTypes.MINUSMINUS, JSTokenTypes.LTLT, JSTokenTypes.MULT,
  JSTokenTypes.QUEST, JSTokenTypes.COLON)

/** An arrow or assignment anywhere, or an operator token of a binary or conditional expression. */
internal fun SyntaxNode?.isJsBinaryOperator(): Boolean {
  val type = this?.type as? IElementType ?: return false
  return when {
    type == JSTokenTypes.EQGT || jsAssignmentOperators.contains(type) -> true
    jsOperators.contains(type) -> parent()?.type.let { it == JSElementTypes.CONDITIONAL_EXPRESSION || it == JSElementTypes.BINARY_EXPRESSION }
    else -> false
  }
}

/** `!` anywhere; `-`, `+`, `*`, `++`, `--` and `**` only as the operator of a prefix expression. */
internal fun SyntaxNode?.isJsUnaryOperator(): Boolean = when (this?.type as? IElementType) {
  JSTokenTypes.EXCL -> true
  JSTokenTypes.MINUS, JSTokenTypes.PLUS, JSTokenTypes.MULT, JSTokenTypes.PLUSPLUS, JSTokenTypes.MINUSMINUS, JSTokenTypes.MULTMULT ->
    this?.parent().typeIs(JSElementTypes.PREFIX_EXPRESSION)
  else -> false
}
