/*
 * Computes indentation inside a Kotlin lambda's braces. The lambda's parameter list gets
 * continuation indent. When the lambda is a trailing argument of a call, its contents are indented
 * one indentSize from the line where the call starts. All other cases fall back to the base
 * brace-block rule.
 */
package fleet.language.kotlin

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.Indent
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens
import fleet.util.takeWhileInclusive

/**
 * valueParameterList is compared by equality with a child's node type.
 */
class KotlinFunctionLiteral(private val valueParameterList: Any) : BaseBraceBlock(KtTokens.LBRACE, KtTokens.RBRACE, true) {
  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    if (child?.type == valueParameterList) {
      return Indent.createIndentRelativeLineStart(editorConfig, path, parent, text, continuationIndentSize(editorConfig, path))
    }

    val expectedParentsListTypes = listOf(KtNodeTypes.FUNCTION_LITERAL, KtNodeTypes.LAMBDA_EXPRESSION, KtNodeTypes.LAMBDA_ARGUMENT, KtNodeTypes.CALL_EXPRESSION)

    // Pairs the parent, grandparent and so on with the expected types and stops at the first
    // mismatch. For example, FUNCTION_LITERAL, then LAMBDA_EXPRESSION, then LAMBDA_ARGUMENT, then
    // CALL_EXPRESSION yields all four nodes.
    val parentsListBottomsUp = generateSequence(parent) { it.parent() }
      .zip(expectedParentsListTypes.asSequence())
      .takeWhile { (actual, expectedType) -> actual.type == expectedType }
      .map { (actual, _) -> actual }
      // stops right after the first node of the last expected type
      .takeWhileInclusive { it.type != expectedParentsListTypes.last() }
      .toList()

    // Only a full four-node match anchors the indent to the call expression. A shorter chain, such
    // as a lambda whose parent is not a LAMBDA_ARGUMENT, takes the else branch.
    return if (parentsListBottomsUp.size == expectedParentsListTypes.size) {
      Indent.createIndentRelativeLineStart(editorConfig, path, parentsListBottomsUp.last(), text, editorConfig.indentSize(path))
    }
    else {
      super.indentForChild(parent, child, lineStart, text, path, editorConfig)
    }
  }
}
