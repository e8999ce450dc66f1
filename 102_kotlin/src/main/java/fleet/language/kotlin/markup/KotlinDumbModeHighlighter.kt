package fleet.language.kotlin.markup

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.TodoNodeExtender
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.kdoc.lexer.KDocTokens
import fleet.org.jetbrains.kotlin.lexer.KtKeywordToken
import fleet.org.jetbrains.kotlin.lexer.KtModifierKeywordToken
import fleet.org.jetbrains.kotlin.lexer.KtTokens
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

val kotlinHighlightingExtender = IntellijHighlightingLexerExtender(
  listOf(
    KtTokens.BLOCK_COMMENT to TodoNodeExtender(),
    KtTokens.EOL_COMMENT to TodoNodeExtender(),
  )
)

/**
 * Returns null for any type it does not recognise, which leaves that node without attributes.
 */
fun kotlinFrontendMarkupHighlighter(z: SyntaxNode): TextAttributesKey? {
  return when (z.type as IElementType) {
    // Any non-null identifier result is copied with HyperLink hoverability; a null result stays
    // null through the safe call.
    KtTokens.IDENTIFIER -> when (z.parent()?.type) {
      KtNodeTypes.CLASS -> kotlinEditorScheme.getClass()
      KtNodeTypes.OBJECT_DECLARATION -> kotlinEditorScheme.getObject()
      KtNodeTypes.TYPEALIAS -> kotlinEditorScheme.getTypeAlias()
      KtNodeTypes.ENUM_ENTRY -> kotlinEditorScheme.getEnumEntry()
      KtNodeTypes.FUN -> kotlinEditorScheme.getFunctionDeclaration()
      KtNodeTypes.VALUE_PARAMETER -> kotlinEditorScheme.getParameter()
      KtNodeTypes.TYPE_PARAMETER -> kotlinEditorScheme.getTypeParameter()
      // For a reference the grandparent decides; in `foo(x = 1)` the x reference sits under
      // VALUE_ARGUMENT_NAME, so it gets the named-argument colour.
      KtNodeTypes.REFERENCE_EXPRESSION -> {
        when (z.parent()?.parent()?.type) {
          KtNodeTypes.VALUE_ARGUMENT_NAME -> kotlinEditorScheme.getNamedArgument()
          KtNodeTypes.USER_TYPE -> {
            // When leafLeft yields an AT token, as in `@Deprecated`, the type name takes the
            // annotation colour rather than the user-type colour.
            if (z.leafLeft()?.type == KtTokens.AT) {
              kotlinEditorScheme.getAnnotation()
            } else {
              kotlinEditorScheme.getUserType()
            }
          }

          KtNodeTypes.CALL_EXPRESSION -> kotlinEditorScheme.getFunctionCall()
          else -> kotlinEditorScheme.getIdentifier()
        }
      }

      // A property directly under the file is top-level and one under a class body is a member;
      // local properties fall back to the plain identifier colour.
      KtNodeTypes.PROPERTY ->
        when (z.parent()?.parent()?.type) {
          KtNodeTypes.KT_FILE -> kotlinEditorScheme.getPackageProperty()
          KtNodeTypes.CLASS_BODY -> kotlinEditorScheme.getInstanceProperty()
          else -> kotlinEditorScheme.getIdentifier()
        }

      is KtModifierKeywordToken -> null
      else -> kotlinEditorScheme.getIdentifier()
    }?.copy(hoverableKind = HoverableKind.HyperLink)

    KtTokens.AT -> kotlinEditorScheme.getAnnotation()
    KtTokens.LPAR, KtTokens.RPAR -> kotlinEditorScheme.getParenthesis()
    KtTokens.LBRACE, KtTokens.RBRACE -> kotlinEditorScheme.getBraces()
    KtTokens.LBRACKET, KtTokens.RBRACKET -> kotlinEditorScheme.getBrackets()
    KtTokens.COMMA -> kotlinEditorScheme.getComma()
    KtTokens.SEMICOLON -> kotlinEditorScheme.getSemicolon()
    KtTokens.COLON -> kotlinEditorScheme.getColon()
    KtTokens.COLONCOLON -> kotlinEditorScheme.getDoubleColon()
    KtTokens.QUEST -> kotlinEditorScheme.getQuest()
    KtTokens.DOT -> kotlinEditorScheme.getDot()
    KtTokens.ARROW -> kotlinEditorScheme.getArrow()
    KtTokens.AS_SAFE -> kotlinEditorScheme.getKeyword()
    // val and var must stay above the generic KtKeywordToken branch, because `when` takes the
    // first matching branch.
    KtTokens.VAL_KEYWORD -> kotlinEditorScheme.getValKeyword()
    KtTokens.VAR_KEYWORD -> kotlinEditorScheme.getVarKeyword()
    is KtKeywordToken -> kotlinEditorScheme.getKeyword()
    in KtTokens.OPERATIONS -> kotlinEditorScheme.getOperatorSign()
    KtTokens.DOC_COMMENT, in KDocTokens.KDOC_HIGHLIGHT_TOKENS -> kotlinEditorScheme.getCommentDoc()
    KtTokens.BLOCK_COMMENT -> kotlinEditorScheme.getBlockComment()
    KtTokens.EOL_COMMENT, KtTokens.SHEBANG_COMMENT -> kotlinEditorScheme.getLineComment()
    TodoNodeExtender.COMMENT_TODO -> kotlinEditorScheme.getCommentTodo()
    KtTokens.OPEN_QUOTE, KtTokens.CLOSING_QUOTE, KtTokens.REGULAR_STRING_PART, KtTokens.CHARACTER_LITERAL -> kotlinEditorScheme.getString()
    KtTokens.LONG_TEMPLATE_ENTRY_START, KtTokens.LONG_TEMPLATE_ENTRY_END, KtTokens.SHORT_TEMPLATE_ENTRY_START, KtTokens.ESCAPE_SEQUENCE -> kotlinEditorScheme.getStringEscape()
    KtTokens.INTEGER_LITERAL, KtTokens.FLOAT_LITERAL -> kotlinEditorScheme.getNumber()
    else -> when (z.type as IElementType) {
      TokenType.ERROR_ELEMENT -> kotlinEditorScheme.getBadCharacter()
      KDocTokens.TAG_NAME -> kotlinEditorScheme.getCommentDocTag()
      else -> null
    }
  }
}
