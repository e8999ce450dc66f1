package fleet.language.php

import elnovia.model.components.editor.TextAttributesKey
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

private val phpStrings = setOf(PhpTokenTypes.STRING_LITERAL, PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE, PhpTokenTypes.EXEC_COMMAND)

private val phpPunctuation = setOf(
  PhpTokenTypes.chLBRACE, PhpTokenTypes.chRBRACE, PhpTokenTypes.chLPAREN, PhpTokenTypes.chRPAREN,
  PhpTokenTypes.chLBRACKET, PhpTokenTypes.chRBRACKET, PhpTokenTypes.ATTRIBUTE_START,
  PhpTokenTypes.opSEMICOLON, PhpTokenTypes.opCOMMA, PhpTokenTypes.opCOLON,
)

/** The colors of PHP code by node type; HTML parts and nodes of other types get none. */
internal fun phpNodeHighlighter(node: SyntaxNode): TextAttributesKey? {
  val type = node.type
  return when {
    type == PhpDocElementTypes.DOC_COMMENT -> PhpEditorScheme.commentDoc
    type == PhpTokenTypes.C_STYLE_COMMENT || type == PhpTokenTypes.LINE_COMMENT -> PhpEditorScheme.comment
    type in phpStrings -> PhpEditorScheme.string
    type == PhpTokenTypes.VARIABLE -> PhpEditorScheme.phpVariable
    type as? IElementType in PhpTokenTypes.tsKEYWORDS -> PhpEditorScheme.keyword
    type == PhpTokenTypes.INTEGER_LITERAL -> PhpEditorScheme.number
    type in phpPunctuation -> PhpEditorScheme.punctuation
    else -> null
  }
}
