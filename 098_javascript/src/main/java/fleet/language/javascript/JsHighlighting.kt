package fleet.language.javascript

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The colors of JavaScript and TypeScript code. */
val JsEditorScheme = EditorSchemeGenerator(jsId.name)

private val jsKeywordTokens = setOf(
  JSTokenTypes.WHILE_KEYWORD, JSTokenTypes.FINALLY_KEYWORD, JSTokenTypes.ELSE_KEYWORD, JSTokenTypes.TRY_KEYWORD,
  JSTokenTypes.CATCH_KEYWORD, JSTokenTypes.FUNCTION_KEYWORD, JSTokenTypes.EXPORT_KEYWORD, JSTokenTypes.CLASS_KEYWORD,
  JSTokenTypes.INTERFACE_KEYWORD, JSTokenTypes.NAMESPACE_KEYWORD, JSTokenTypes.MODULE_KEYWORD, JSTokenTypes.ENUM_KEYWORD,
  JSTokenTypes.RETURN_KEYWORD, JSTokenTypes.IF_KEYWORD, JSTokenTypes.FOR_KEYWORD, JSTokenTypes.VAR_KEYWORD,
  JSTokenTypes.LET_KEYWORD, JSTokenTypes.CONST_KEYWORD, JSTokenTypes.NEW_KEYWORD, JSTokenTypes.IMPORT_KEYWORD,
  JSTokenTypes.DEFAULT_KEYWORD,
) + JSTokenTypes.RESERVED_WORDS.types

private val jsOperatorTokens = setOf(
  JSTokenTypes.EQ, JSTokenTypes.QUEST, JSTokenTypes.GTGTEQ, JSTokenTypes.GTGTGTEQ, JSTokenTypes.LTLTEQ, JSTokenTypes.PLUSEQ,
  JSTokenTypes.MINUSEQ, JSTokenTypes.MULTEQ, JSTokenTypes.DIVEQ, JSTokenTypes.ANDEQ, JSTokenTypes.OREQ, JSTokenTypes.XOREQ,
  JSTokenTypes.PERCEQ, JSTokenTypes.GTGT, JSTokenTypes.PLUS, JSTokenTypes.MINUS, JSTokenTypes.DIV, JSTokenTypes.AND,
  JSTokenTypes.OR, JSTokenTypes.XOR, JSTokenTypes.PERC, JSTokenTypes.EQEQ, JSTokenTypes.LE, JSTokenTypes.GE, JSTokenTypes.NE,
  JSTokenTypes.ANDAND, JSTokenTypes.OROR, JSTokenTypes.PLUSPLUS, JSTokenTypes.MINUSMINUS, JSTokenTypes.LTLT, JSTokenTypes.MULT,
  JSTokenTypes.EQGT, JSTokenTypes.EXCL, JSTokenTypes.MULTMULT, JSTokenTypes.LT, JSTokenTypes.GT,
)

/** The color of a JavaScript syntax node; nodes of no known kind get the plain text color. */
fun jsNodeHighlighter(node: SyntaxNode): TextAttributesKey =
  when (node.type) {
    JSTokenTypes.DOC_COMMENT -> JsEditorScheme.commentDoc
    JSTokenTypes.C_STYLE_COMMENT, JSTokenTypes.END_OF_LINE_COMMENT -> JsEditorScheme.comment
    JSTokenTypes.STRING_LITERAL, JSTokenTypes.STRING_TEMPLATE_PART, JSTokenTypes.BACKQUOTE -> JsEditorScheme.string
    JSTokenTypes.NUMERIC_LITERAL -> JsEditorScheme.number
    in jsKeywordTokens -> JsEditorScheme.keyword
    in jsOperatorTokens -> JsEditorScheme.punctuationOperator
    JSTokenTypes.DOT, JSTokenTypes.COMMA, JSTokenTypes.SEMICOLON, JSTokenTypes.COLON -> JsEditorScheme.punctuation
    else -> JsEditorScheme.text
  }
