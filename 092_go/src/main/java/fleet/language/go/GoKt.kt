/*
 * Gives the Go language its media type and id, lazily built parsers, lists of builtin names and a
 * highlighter that maps syntax node types to editor scheme attributes. Both parsers share one
 * lazily created parser definition, which supplies their lexer and their whitespace and comment
 * token sets. Only the main parser gets the highlighting extender, which splits raw strings and
 * line comments into finer tokens that goNodeHighlighter then colors.
 */
package fleet.language.go

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.com.goide.GoParserDefinition
import fleet.com.goide.GoParserDefinition.Lazy
import fleet.com.goide.GoTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

internal val GoMediaType: MediaType = MediaType("text", "go")

public val goId: LanguageId = LanguageId("Go")

/**
 * Shared by both parsers; the first parser accessed creates it.
 */
internal val goParserDefinition: GoParserDefinition by lazy { GoParserDefinition() }

/**
 * The lexer lambda asks the definition for a new lexer on each call rather than reusing one.
 */
internal val goParser: MarkersIntellijParser by lazy {
    ParserFactory.createMarkerParser(
        GoChameleonParser(),
        { goParserDefinition.createLexer(null) },
        incrementalLexing = true,
        whitespaces = goParserDefinition.whitespaceTokens,
        comments = goParserDefinition.commentTokens,
        highlightingExtender = GoHighlightingLexerExtender,
    )
}

/**
 * Built without the highlighting extender, so this parser does not get the JSON or build-tag
 * tokens that the extender adds.
 */
internal val goExpressionParser: MarkersIntellijParser by lazy {
    ParserFactory.createMarkerParser(
        GoExpressionParser(),
        { goParserDefinition.createLexer(null) },
        incrementalLexing = true,
        whitespaces = goParserDefinition.whitespaceTokens,
        comments = goParserDefinition.commentTokens,
    )
}

public val goEditorScheme: GoEditorSchemeGenerator = GoEditorSchemeGenerator()

/**
 * Identifiers whose text matches an entry in this list, GO_ZERO_VALUES or GO_FUNCTIONS are
 * highlighted as keywords.
 */
public val GO_CONSTANTS: List<String> = listOf("true", "false", "iota")

public val GO_ZERO_VALUES: List<String> = listOf("nil")

public val GO_FUNCTIONS: List<String> = listOf(
    "append",
    "cap",
    "clear",
    "close",
    "complex",
    "copy",
    "delete",
    "imag",
    "len",
    "make",
    "max",
    "min",
    "new",
    "panic",
    "print",
    "println",
    "real",
    "recover",
)

public val PAREN_BLOCK_KEYWORDS: TokenSet = TokenSet.create(
    GoTypes.VAR,
    GoTypes.CONST,
    GoTypes.TYPE_,
    GoTypes.IMPORT,
)

/**
 * Each pair binds a token type to the extender that refines it: raw strings get JSON association
 * parts and line comments get build tags.
 */
public val GoHighlightingLexerExtender: IntellijHighlightingLexerExtender =
    IntellijHighlightingLexerExtender(
        listOf(
            GoTypes.RAW_STRING to GoJsonAssocNodeExtender(),
            GoParserDefinition.Lazy.LINE_COMMENT to GoBuildTagsNodeExtender()
        )
    )

/**
 * The `when` returns the first matching branch, so the extender tokens are listed before
 * STRING_LITERALS and still get their own colors; any unmatched type returns null.
 */
internal fun goNodeHighlighter(tw: SyntaxNode): TextAttributesKey? =
    when (val elementType = tw.type as IElementType) {
        TokenType.ERROR_ELEMENT -> goEditorScheme.error
        in Lazy.OPERATOR_TYPES,
        in Lazy.ASSIGN_OPERATOR_TYPES -> goEditorScheme.punctuation

        in Lazy.OPERATORS -> goEditorScheme.punctuationOperator
        in Lazy.COMMENTS -> goEditorScheme.comment
        GoTypes.IDENTIFIER -> {
            // For example, "len" becomes a keyword, and "x" whose parent is a CONST_DEFINITION
            // becomes a constant. Any other name becomes an identifier marked as a hyperlink.
            val twContents = tw.text.toString()
            if (twContents in GO_CONSTANTS ||
                twContents in GO_ZERO_VALUES ||
                twContents in GO_FUNCTIONS
            ) {
                goEditorScheme.keyword
            } else {
                // If the node has no parent, the comparison is false and the identifier branch is
                // used.
                if (tw.parent()?.type == GoTypes.CONST_DEFINITION) {
                    goEditorScheme.constant
                } else goEditorScheme.identifier.copy(hoverableKind = HoverableKind.HyperLink)
            }
        }

        in Lazy.KEYWORDS -> goEditorScheme.keyword
        in Lazy.NUMBERS -> goEditorScheme.number
        GoTypes.TYPE,
        GoTypes.TYPE_REFERENCE_EXPRESSION -> goEditorScheme.typeModifier

        GoJsonAssocNodeExtender.JSON_LABEL -> goEditorScheme.field
        GoJsonAssocNodeExtender.JSON_DELIM -> goEditorScheme.field
        GoJsonAssocNodeExtender.JSON_FIELD_ASSOC -> goEditorScheme.string
        GoJsonAssocNodeExtender.RAW_STRING_QUOTE -> goEditorScheme.punctuationOperator
        GoJsonAssocNodeExtender.RAW_OMIT_SEQUENCE -> goEditorScheme.commentDoc
        in Lazy.STRING_LITERALS -> goEditorScheme.string
        GoBuildTagsNodeExtender.BUILD_TAG -> goEditorScheme.commentBuildConstraint

        else -> null
    }
