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

/**
 * Only block and end-of-line comments get the extender; doc and shebang comments are not listed.
 */
val kotlinHighlightingExtender = IntellijHighlightingLexerExtender(listOf(
  KtTokens.BLOCK_COMMENT to TodoNodeExtender(),
  KtTokens.EOL_COMMENT to TodoNodeExtender()
))

fun kotlinFrontendMarkupHighlighter(syntaxNode: SyntaxNode): TextAttributesKey? {
  // Suppresses the CAST_NEVER_SUCCEEDS check on the cast below, which lets the when compare the
  // node type against IntelliJ element-type constants.
  @Suppress("CAST_NEVER_SUCCEEDS")
  return  when (syntaxNode.type as IElementType) {
    // Every non-null identifier attribute is copied with hoverableKind set to HyperLink, while the
    // modifier-keyword case stays null.
    KtTokens.IDENTIFIER -> {
      // The parent node decides the color; for example, the name in `fun foo()` has parent FUN and
      // gets functionDeclaration.
      when (syntaxNode.parent()?.type) {
        KtNodeTypes.VALUE_PARAMETER -> kotlinEditorScheme.parameter
        KtNodeTypes.REFERENCE_EXPRESSION -> {
          // For references the grandparent decides: `foo(x)` gives functionCall, and `f(name = 1)`
          // gives namedArgument.
          when (syntaxNode.parent()?.parent()?.type) {
            KtNodeTypes.VALUE_ARGUMENT_NAME -> kotlinEditorScheme.namedArgument
            KtNodeTypes.USER_TYPE -> {
              // In `@Foo` the preceding leaf is AT, so the type name takes the annotation color
              // instead of userType.
              if (syntaxNode.leafLeft()?.type == KtTokens.AT) kotlinEditorScheme.annotation else kotlinEditorScheme.userType
            }
            KtNodeTypes.CALL_EXPRESSION -> kotlinEditorScheme.functionCall
            else -> kotlinEditorScheme.identifier
          }
        }
        KtNodeTypes.TYPE_PARAMETER -> kotlinEditorScheme.typeParameter
        KtNodeTypes.FUN -> kotlinEditorScheme.functionDeclaration
        KtNodeTypes.PROPERTY -> {
          // Top-level properties have KT_FILE as their grandparent and members have CLASS_BODY;
          // local properties fall through to identifier.
          when (syntaxNode.parent()?.parent()?.type) {
            KtNodeTypes.KT_FILE -> kotlinEditorScheme.packageProperty
            KtNodeTypes.CLASS_BODY -> kotlinEditorScheme.instanceProperty
            // todo: local property
            else -> kotlinEditorScheme.identifier
          }
        }
        KtNodeTypes.TYPEALIAS -> kotlinEditorScheme.typeAlias
        KtNodeTypes.ENUM_ENTRY -> kotlinEditorScheme.enumEntry
        KtNodeTypes.OBJECT_DECLARATION -> kotlinEditorScheme.`object`
        KtNodeTypes.CLASS -> kotlinEditorScheme.`class`
        is KtModifierKeywordToken -> null
        else -> kotlinEditorScheme.identifier
      }?.copy(hoverableKind = HoverableKind.HyperLink)
    }
    KtTokens.AT -> kotlinEditorScheme.annotation
    KtTokens.LPAR,
    KtTokens.RPAR -> kotlinEditorScheme.parenthesis
    KtTokens.LBRACKET,
    KtTokens.RBRACKET -> kotlinEditorScheme.brackets
    KtTokens.LBRACE,
    KtTokens.RBRACE -> kotlinEditorScheme.braces
    KtTokens.COMMA -> kotlinEditorScheme.comma
    KtTokens.SEMICOLON -> kotlinEditorScheme.semicolon
    KtTokens.COLON -> kotlinEditorScheme.colon
    KtTokens.COLONCOLON -> kotlinEditorScheme.doubleColon
    KtTokens.QUEST -> kotlinEditorScheme.quest
    KtTokens.DOT -> kotlinEditorScheme.dot
    KtTokens.ARROW -> kotlinEditorScheme.arrow
    KtTokens.AS_SAFE -> kotlinEditorScheme.keyword
    // These branches must stay above the generic KtKeywordToken branch, because the first matching
    // branch wins and val or var would otherwise get the plain keyword color.
    KtTokens.VAL_KEYWORD -> kotlinEditorScheme.valKeyword
    KtTokens.VAR_KEYWORD -> kotlinEditorScheme.varKeyword
    is KtKeywordToken -> kotlinEditorScheme.keyword
    in KtTokens.OPERATIONS -> kotlinEditorScheme.operatorSign
    KtTokens.DOC_COMMENT -> kotlinEditorScheme.commentDoc
    in KDocTokens.KDOC_HIGHLIGHT_TOKENS -> kotlinEditorScheme.commentDoc
    KtTokens.BLOCK_COMMENT -> kotlinEditorScheme.blockComment
    KtTokens.EOL_COMMENT,
    KtTokens.SHEBANG_COMMENT -> kotlinEditorScheme.lineComment
    TodoNodeExtender.COMMENT_TODO -> kotlinEditorScheme.commentTodo
    KtTokens.OPEN_QUOTE,
    KtTokens.CLOSING_QUOTE,
    KtTokens.REGULAR_STRING_PART,
    KtTokens.CHARACTER_LITERAL -> kotlinEditorScheme.string

    // Template delimiters and escape sequences share one color, set apart from the literal string
    // parts above.
    KtTokens.LONG_TEMPLATE_ENTRY_START,
    KtTokens.LONG_TEMPLATE_ENTRY_END,
    KtTokens.SHORT_TEMPLATE_ENTRY_START,
    KtTokens.ESCAPE_SEQUENCE -> kotlinEditorScheme.stringEscape

    KtTokens.INTEGER_LITERAL,
    KtTokens.FLOAT_LITERAL -> kotlinEditorScheme.number
    KDocTokens.TAG_NAME -> kotlinEditorScheme.commentDocTag
    TokenType.ERROR_ELEMENT -> kotlinEditorScheme.badCharacter
    else -> null
  }
}
