package fleet.language.kotlin.joinLines

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.editor.moveCarets
import andel.operation.Operation
import andel.operation.plus
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.language.kotlin.navigator.getTypeAsIElementType
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.org.jetbrains.kotlin.parsing.KotlinExpressionParsing

@Suppress("UnstableApiUsage")
object KotlinJoinStatementsAddSemicolonHandler : AbstractKotlinJoinLinesHandler() {
  override suspend fun TransientEditor.beforeBreaksDeletion(
    beforeBreakOffset: Long,
    afterBreakOffset: Long,
  ): Boolean {
    val ast = getActualAST(this) ?: return false
    val syntaxNode = leafByOffset(ast.root(), beforeBreakOffset) ?: return false

    val leaf = syntaxNode.takeIf { it.type == KtTokens.WHITE_SPACE } ?: return false
    val leftParent = leaf.parent() ?: return false
    val leftStatement = firstMaterialSibling(leaf, false) ?: return false
    val rightStatement = firstMaterialSibling(leaf, true) ?: return false

    // Only whitespace directly inside a block, between two statements, is replaced.
    if (getTypeAsIElementType(leftParent) != KtNodeTypes.BLOCK) return false

    val lineBreakText = leaf.text
    // Statements separated by blank lines are left alone.
    val newlineCount = lineBreakText.count { it == '\n' }
    if (newlineCount > 1) return false
    if (!isStatement(leftStatement)) return false

    if (!isStatement(rightStatement)) return false

    // Both edits use offsets in the unedited text: the break becomes one space and ";" is inserted
    // at the end of the left statement, giving "a; b".
    document.edit(Operation.replaceAt(beforeBreakOffset, lineBreakText.toString(),
                                      " ", document.text.charCount) +
                  Operation.insertAt(leftStatement.endOffset, ";", document.text.charCount))

    // The caret goes one past the break offset, just after the inserted space.
    moveCarets(this, listOf(currentCaret.move(CaretPosition(beforeBreakOffset + 1))))
    return true
  }
}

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
