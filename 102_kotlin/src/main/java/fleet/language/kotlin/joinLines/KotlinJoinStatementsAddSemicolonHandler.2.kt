package fleet.language.kotlin.joinLines

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.language.kotlin.navigator.getTypeAsIElementType
import fleet.org.jetbrains.kotlin.lexer.KtTokens
import fleet.org.jetbrains.kotlin.parsing.KotlinExpressionParsing

/**
 * Scans the siblings after (or before) this node, the line break's whitespace the caller gives. Returns null once a
 * line break has been crossed, or when the siblings run out.
 */
internal fun SyntaxNode.firstMaterialSibling(forward: Boolean): SyntaxNode? {
  var isAfterNewLine = false
  for (sibling in siblings(forward, withSelf = false)) {
    val isLineBreak = sibling.text.contains('\n')
    if (!KtTokens.WHITE_SPACE_OR_COMMENT_BIT_SET.contains(sibling.getTypeAsIElementType())) {
      // todo: better condition
      return sibling
    }
    else {
      // A whitespace or comment node containing '\n' ends the search, so a statement on the next
      // line is never treated as adjacent.
      if (isLineBreak) isAfterNewLine = true
      if (isAfterNewLine) return null
    }
  }
  return null
}

internal fun SyntaxNode.isStatement(): Boolean {
  // well, obviously not all statements are the same, but when you come across a fundamentally different one,
  // you should be handling the statement case instead
  if (type == KtTokens.LBRACE) {
    return false
  }
  // Descends through first children to the leftmost leaf; the statement test looks only at that
  // first token.
  val last = generateSequence(this) { it.firstChild() }.lastOrNull()
  return KotlinExpressionParsing.STATEMENT_FIRST.contains(last?.getTypeAsIElementType())
}
