/*
 * When a line ending in an opening brace is joined with the next line, this collapses a block that
 * holds exactly one statement into that statement. A function or accessor body becomes an
 * expression body written as "= " plus the returned value. A when-entry or loop body takes the
 * statement's text. The private helpers reject blocks that hold comments, returns whose value
 * contains another return, and non-return statements in any other block. On success it rewrites
 * the block, moves the caret and returns true.
 */
package fleet.language.kotlin.joinLines

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.editor.moveCarets
import andel.operation.Operation
import fleet.ast.getActualAST
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.language.kotlin.navigator.KtBlockExpressionNavigator
import fleet.language.kotlin.navigator.KtReturnExpressionNavigator
import fleet.language.kotlin.navigator.getTypeAsIElementType
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

@Suppress("UnstableApiUsage")
object KotlinJoinBlockIntoExpressionHandler : AbstractKotlinJoinLinesHandler() {
  override suspend fun TransientEditor.beforeBreaksDeletion(
    beforeBreakOffset: Long,
    afterBreakOffset: Long,
  ): Boolean {
    val ast = getActualAST(this) ?: return false
    // The character just before the break must be the opening brace itself.
    val syntaxNode = leafByOffset(ast.root(), beforeBreakOffset - 1) ?: return false
    val leftBrace = syntaxNode.takeIf { it.type == KtTokens.LBRACE } ?: return false
    val block = leftBrace.parent()?.let { with(KtBlockExpressionNavigator) { it.safeAsKtBlockExpression() } } ?: return false
    // singleOrNull rejects both empty blocks and blocks with two or more statements.
    val statement = block.statements().singleOrNull() ?: return false
    val returnStatement = with(KtReturnExpressionNavigator) { statement.safeAsKtReturnExpression() }
    val blockParent = block.node.parent() ?: return false
    val blockParentType = getTypeAsIElementType(blockParent) ?: return false

    // Rewriting would drop comments, and a nested return would change meaning. A plain statement
    // is joined only inside a when entry or a loop body.
    if (getHasComments(block) ||
      getHasAnotherReturn(returnStatement) ||
      (returnStatement == null && !isControlFlowStatementBlock(blockParent))) {
      return false
    }

    // In a function or accessor body, an unqualified return is replaced by its value, so "{ return x }"
    // becomes "x", and a bare return becomes "Unit". Other returns keep their full text.
    val text = if (returnStatement != null && !isQualifiedReturn(returnStatement) && isContainerNode(blockParentType)) {
      returnStatement.returnedExpression()?.text ?: "Unit"
    }
    else {
      statement.text
    }

    // Function and accessor bodies need "= " to become expression bodies. Control-flow bodies take
    // the bare statement.
    val equalsSign = if (isContainerNode(blockParentType)) "= " else ""

    // The replacement starts at the block's start offset, so both braces are removed with it.
    document.edit(Operation.replaceAt(block.startOffset, block.text.toString(), equalsSign + text, document.text.charCount))

    // The brace sat at beforeBreakOffset - 1. With "= x", '=' is there, so +1 lands before x.
    // Without it, the statement starts at the old brace position.
    moveCarets(this,
               listOf(currentCaret.move(CaretPosition(if (equalsSign.isNotEmpty()) beforeBreakOffset + 1 else beforeBreakOffset - 1))))

    return true
  }
}

/**
 * The walk does not descend into lambdas, nested functions or accessors, because a return inside
 * them belongs to them.
 */
private fun getHasAnotherReturn(navigator: KtReturnExpressionNavigator?): Boolean {
  val expression = navigator?.returnedExpression() ?: return false
  return descendants(expression) {
    it.type != KtNodeTypes.FUNCTION_LITERAL && it.type != KtNodeTypes.FUN && it.type != KtNodeTypes.PROPERTY_ACCESSOR
  }.any { it.type == KtNodeTypes.RETURN }
}

/**
 * A label qualifier anywhere under the return node, as in return@label, marks it as qualified.
 */
private fun isQualifiedReturn(navigator: KtReturnExpressionNavigator?): Boolean {
  val expression = navigator?.node ?: return false
  return descendants(expression).any { it.type == KtNodeTypes.LABEL_QUALIFIER }
}

private fun getHasComments(block: KtBlockExpressionNavigator): Boolean =
  block.node.findFirstChild { getTypeAsIElementType(it) in KtTokens.COMMENTS } != null

/**
 * If-else bodies are not included, so a non-return statement there is not joined.
 */
private fun isControlFlowStatementBlock(node: SyntaxNode): Boolean =
  if (node.type == KtNodeTypes.WHEN_ENTRY)
    true
  else if (node.type == KtNodeTypes.BODY)
    when (node.parent()?.type) {
      KtNodeTypes.WHEN_ENTRY, KtNodeTypes.FOR, KtNodeTypes.WHILE, KtNodeTypes.DO_WHILE -> true
      else -> false
    }
  else
    false

private fun isContainerNode(type: IElementType): Boolean =
  type == KtNodeTypes.PROPERTY_ACCESSOR || type == KtNodeTypes.FUN
