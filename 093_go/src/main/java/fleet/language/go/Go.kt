/*
 * Defines the Go language identity and media type, lazily built parsers, built-in name lists, a
 * highlighting lexer extender and a node highlighter. goNodeHighlighter maps each syntax node's
 * element type to a GoEditorScheme color key, including node types produced by the two extenders
 * registered in GoHighlightingLexerExtender.
 */
package fleet.language.go

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.com.goide.GoParserDefinition
import fleet.com.goide.GoTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.MarkersIntellijParser
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

internal val GoMediaType = MediaType("text", "go")

val GoId = LanguageId("Go")

/**
 * Each lazy delegate runs its initializer only on first access, so these parsers are not built
 * until something reads them.
 */
private val goParserDefinition: GoParserDefinition by lazy(GoGoParserDefinitionClosure2)

private val goParser: MarkersIntellijParser by lazy(GoGoParserClosure2)
private val goExpressionParser: MarkersIntellijParser by lazy(GoGoExpressionParserClosure2)

val GoEditorScheme = GoEditorSchemeGenerator()

/**
 * These three lists are checked only for IDENTIFIER nodes in goNodeHighlighter, where any match is
 * colored as a keyword.
 */
val GO_CONSTANTS = listOf("true", "false", "iota")
val GO_ZERO_VALUES = listOf("nil")
val GO_FUNCTIONS = listOf("append", "cap", "clear", "close", "complex", "copy", "delete", "imag", "len",
                          "make", "max", "min", "new", "panic", "print", "println", "real", "recover")

val PAREN_BLOCK_KEYWORDS: TokenSet = TokenSet.create(
  GoTypes.VAR, GoTypes.CONST, GoTypes.TYPE_, GoTypes.IMPORT
)

/**
 * Raw string tokens and line comments get extra nodes from these extenders; the JSON_*, RAW_* and
 * BUILD_TAG types they define are colored in goNodeHighlighter.
 */
val GoHighlightingLexerExtender = IntellijHighlightingLexerExtender(
  adjacentNodeExtenders = listOf(
    GoTypes.RAW_STRING to GoJsonAssocNodeExtender(),
    GoParserDefinition.Lazy.LINE_COMMENT to GoBuildTagsNodeExtender()
  )
)

/**
 * The first matching branch wins, so ERROR_ELEMENT beats every other branch and IDENTIFIER is
 * settled before the KEYWORDS set is tested; unmatched types return null.
 */
private fun goNodeHighlighter(tw: SyntaxNode): TextAttributesKey? =
  when (tw.type as IElementType) {
    TokenType.ERROR_ELEMENT -> GoEditorScheme.error
    in GoParserDefinition.Lazy.OPERATOR_TYPES, in GoParserDefinition.Lazy.ASSIGN_OPERATOR_TYPES -> GoEditorScheme.punctuation
    in GoParserDefinition.Lazy.OPERATORS -> GoEditorScheme.punctuationOperator
    in GoParserDefinition.Lazy.COMMENTS -> GoEditorScheme.comment
    GoTypes.IDENTIFIER -> {
      val twContents = tw.text.toString()
      if (twContents in GO_CONSTANTS || twContents in GO_ZERO_VALUES || twContents in GO_FUNCTIONS) {
        GoEditorScheme.keyword
      }
      else {
        // Only an identifier whose direct parent is a CONST_DEFINITION node gets the constant
        // color; a missing parent falls through to the identifier case.
        val parent = tw.parent()
        if (parent?.type == GoTypes.CONST_DEFINITION) {
          GoEditorScheme.constant
        }
        else {
          // All other identifiers keep the identifier color but are marked as hoverable
          // hyperlinks.
          GoEditorScheme.identifier.copy(hoverableKind = HoverableKind.HyperLink)
        }
      }
    }
    in GoParserDefinition.Lazy.KEYWORDS -> GoEditorScheme.keyword
    in GoParserDefinition.Lazy.NUMBERS -> GoEditorScheme.number
    GoTypes.TYPE, GoTypes.TYPE_REFERENCE_EXPRESSION -> GoEditorScheme.typeModifier
    GoJsonAssocNodeExtender.JSON_LABEL -> GoEditorScheme.field
    GoJsonAssocNodeExtender.JSON_DELIM -> GoEditorScheme.field
    GoJsonAssocNodeExtender.JSON_FIELD_ASSOC -> GoEditorScheme.string
    GoJsonAssocNodeExtender.RAW_STRING_QUOTE -> GoEditorScheme.punctuationOperator
    GoJsonAssocNodeExtender.RAW_OMIT_SEQUENCE -> GoEditorScheme.commentDoc
    in GoParserDefinition.Lazy.STRING_LITERALS -> GoEditorScheme.string
    GoBuildTagsNodeExtender.BUILD_TAG -> GoEditorScheme.commentBuildConstraint
    else -> null
  }
