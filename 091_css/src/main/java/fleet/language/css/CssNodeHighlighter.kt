package fleet.language.css

import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey

/** The text attributes of CSS code, keyed by the CSS language. */
internal val cssEditorScheme = EditorSchemeGenerator("CSS")

/**
 * The text attributes of a CSS token: comments, strings and urls, numbers, at-keywords and
 * `!important`, hash values, function names, identifiers, punctuation and operators; other nodes
 * get none.
 */
fun cssNodeHighlighter(node: SyntaxNode): TextAttributesKey? = when (node.type) {
  CssElementTypes.CSS_COMMENT -> cssEditorScheme.comment
  CssElementTypes.CSS_STRING_TOKEN, CssElementTypes.CSS_STRING, CssElementTypes.CSS_URL -> cssEditorScheme.string
  CssElementTypes.CSS_NUMBER, CssElementTypes.CSS_PERCENT -> cssEditorScheme.number
  CssElementTypes.CSS_ATKEYWORD, CssElementTypes.CSS_IMPORTANT -> cssEditorScheme.keyword
  CssElementTypes.CSS_HASH -> cssEditorScheme.constant
  CssElementTypes.CSS_FUNCTION_TOKEN -> cssEditorScheme.functionCall
  CssElementTypes.CSS_IDENT -> cssEditorScheme.identifier
  CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE, CssElementTypes.CSS_LPAREN, CssElementTypes.CSS_RPAREN,
  CssElementTypes.CSS_LBRACKET, CssElementTypes.CSS_RBRACKET, CssElementTypes.CSS_SEMICOLON, CssElementTypes.CSS_COMMA,
  CssElementTypes.CSS_COLON, CssElementTypes.CSS_PERIOD -> cssEditorScheme.punctuation
  CssElementTypes.CSS_PLUS, CssElementTypes.CSS_MINUS, CssElementTypes.CSS_ASTERISK, CssElementTypes.CSS_SLASH,
  CssElementTypes.CSS_GT, CssElementTypes.CSS_LT, CssElementTypes.CSS_GE, CssElementTypes.CSS_LE, CssElementTypes.CSS_EQ,
  CssElementTypes.CSS_TILDA, CssElementTypes.CSS_PIPE, CssElementTypes.CSS_CONTAINS -> cssEditorScheme.punctuationOperator
  CssElementTypes.CSS_BAD_CHARACTER -> cssEditorScheme.invalid
  else -> null
}
